#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml): unpacks the support library's AARs (copied to target/aar
# in initialize), puts their classes in target/classes, makes R with Debian's aapt from src/main/res
# and the AARs' res, and writes the test_config.properties through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
target="$top/target"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar-unpacked"

res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-unpacked/$name"
  rm -rf "$dir"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    # exit status 1 is unzip's warning, as for an AAR whose classes.jar is empty
    unzip -q -o "$dir/classes.jar" -d "$target/classes" || [ $? -eq 1 ]
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -J "$target/generated-sources/r" \
  -M "$top/src/main/AndroidManifest.xml" \
  -S "$top/src/main/res" "${res_args[@]}" \
  -A "$top/src/main/assets" \
  -I "$framework" \
  --extra-packages "$extra" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$top/src/main/assets
android_custom_package=com.free.ptool.alarm.clock
PROPS
