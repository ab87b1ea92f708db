#!/usr/bin/env bash
# Unpacks the AARs (classes into target/classes), then makes R for the app and every library
# package with aapt, and the resource apk Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
T=${1:-target}
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools $T/classes src/main/assets
for a in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$a" .aar)
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
  fi
done
RES=(-S src/main/res)
# The map and navigation SDK stand-ins have no AAR; the app reads their ids through their R.
PKGS=(com.amap.api.navi com.baidu.navisdk)
for d in $T/aars/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && PKGS+=("$p")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F $T/carbot.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.melronia.carbot\n' \
  "$(cd "$T" && pwd)/carbot.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
