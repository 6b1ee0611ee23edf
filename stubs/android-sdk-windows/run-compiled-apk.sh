#!/usr/bin/env bash
# Runs CompiledApk, the channel packaging program, here (after `mvn -B compile`): lays out its Windows
# project under target/compiled-apk, makes the keystore it names, puts the SDK stand-ins of this folder
# on PATH under the Windows names it runs, runs it there and lists each signed apk with its channel.
set -euo pipefail
export LC_ALL=C.UTF-8   # its paths and key alias are Chinese: file names and arguments pass as UTF-8
sdk=$(cd "$(dirname "$0")" && pwd)
root=$(cd "$sdk/../.." && pwd)
work=$root/target/compiled-apk
project='E:/产品项目打包/其他/CBA/CBA2013_2_20_10'
rm -rf "$work"
mkdir -p "$work/$project/bin" "$work/$project/assets" "$work/$project/libs" "$work/path"
cp "$root/src/main/AndroidManifest.xml" "$work/$project/"
cp -r "$root/src/main/res" "$work/$project/res"
cp -r "$root/target/classes" "$work/$project/bin/classes"
cd "$work"
# On Linux a Windows path is one file name: link those that CompiledApk and jarsigner open to the files
for f in res/values/strings.xml bin/duitangMain.apk; do
    ln -s "$project/$f" "${project//\//\\}\\${f//\//\\}"
done
for f in platform-tools/dx.bat platform-tools/aapt.exe tools/apkbuilder.bat; do
    ln -s "$sdk/$f" "path/E:\\android\\android-sdk-windows\\${f//\//\\}"
done
keytool -genkeypair -keystore 'E:\产品项目打包\其他\CBA\cba.keystore' -alias 'cba联赛官方应用' \
    -storepass KEYSTORE_PASSWORD -keypass KEYSTORE_PASSWORD -keyalg RSA -dname CN=CBA -validity 3650
PATH=$work/path:$PATH java -cp "$root/target/classes" com.weldalia.score.utils.CompiledApk
mkdir listing
for apk in 'E:\产品项目打包\其他\CBA\Output\'*.apk; do
    (cd listing && jar xf "../$apk" res/values/strings.xml)
    echo "$apk: $(grep -o '<string name="channel_name">[^<]*' listing/res/values/strings.xml | sed 's/.*>//')"
done
