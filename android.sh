#!/usr/bin/env bash
# Build step, run by Maven in generate-sources: puts the AndroidX AARs' classes on the class path
# (main ones in target/classes, test-only ones in target/test-classes) and makes R and the resource
# APK with Debian's aapt, which Robolectric loads through test_config.properties.
set -e -o pipefail
t=$PWD/target
rm -rf "$t/aar-x" && mkdir -p "$t/aar-x" "$t/generated-sources/aapt" "$t/classes" "$t/test-classes/com/android/tools"
res=() pkgs=()
for f in "$t"/aar/* "$t"/aar-test/*; do
  out=$t/classes; [[ $f == "$t/aar-test/"* ]] && out=$t/test-classes
  if [[ $f == *.jar ]]; then unzip -qo "$f" -d "$out"; continue; fi
  d=$t/aar-x/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' {} +
    res+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/aapt" -F "$t/resources.ap_"
echo "android_resource_apk=$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
