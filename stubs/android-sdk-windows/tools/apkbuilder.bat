#!/usr/bin/env bash
# Stand-in for the Windows Android SDK's tools\apkbuilder.bat, as CompiledApk runs it
# ("out.apk -u -z resources.ap_ -f classes.dex -rf src -rj libs"). It packs the entries of the -z
# archive and the -f file into the unsigned apk with the JDK's jar (-rf and -rj are not read).
# Windows paths are read with '\' as '/' under the working folder.
set -euo pipefail
apk=${1//\\//}
shift
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
while [ $# -gt 0 ]; do
    case $1 in
        -z) zip=$(realpath "${2//\\//}"); (cd "$tmp" && jar xf "$zip"); shift ;;
        -f) cp "${2//\\//}" "$tmp"/; shift ;;
        -rf|-rj) shift ;;
    esac
    shift
done
jar cfM "$apk" -C "$tmp" .
