#!/usr/bin/env bash
# Stand-in for the Windows Android SDK's platform-tools\dx.bat, as CompiledApk runs it. It makes no
# Dalvik code: it packs the class files of the given folder (and the classes of the given jars) into
# the --output file with the JDK's jar. Windows paths are read with '\' as '/' under the working folder.
set -euo pipefail
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
for arg in "$@"; do
    arg=${arg//\\//}
    case $arg in
        --dex) ;;
        --output=*) out=${arg#--output=} ;;
        *)
            for f in $arg; do   # libs\*.jar arrives unexpanded; no match leaves the pattern, skipped
                if [ -d "$f" ]; then
                    cp -r "$f"/. "$tmp"
                elif [ -f "$f" ]; then
                    jarFile=$(realpath "$f")
                    (cd "$tmp" && jar xf "$jarFile")
                fi
            done ;;
    esac
done
jar cfM "$out" -C "$tmp" .
