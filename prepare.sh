#!/usr/bin/env bash
# Unpacks the AARs' classes into target/classes and runs aapt over res/ and the AARs' res/.
set -euo pipefail
cd "$(dirname "$0")"
t=target; mkdir -p assets $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
S="-S res"; P=""
for a in $t/aar/*.aar; do
  n=$(basename "$a" .aar); d=$t/aar/$n; rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $t/classes -x 'META-INF/*'
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then S="$S -S $d/res"; pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); P="$P:$pkg"; fi
done
aapt package -f -m --auto-add-overlay -M AndroidManifest.xml $S -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r --extra-packages "com.ha$P" -F $t/resources.ap_ --no-version-vectors
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/AndroidManifest.xml
android_merged_resources=$PWD/res
android_merged_assets=$PWD/assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.ha.zzi
P
