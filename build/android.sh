#!/usr/bin/env bash
# Android steps that Maven has no plugin for here: unpack the AARs that maven-dependency-plugin copied to
# target/aars (classes into target/classes, res/R.txt/manifest into target/aar), link all resources with
# Debian's aapt into R.java and the resource apk, and write Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/aar" "$t/android/assets" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
packages=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  out=$t/aar/$name
  if [ ! -d "$out" ]; then
    mkdir -p "$out"
    unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' R.txt AndroidManifest.xml -d "$out" 2>/dev/null || true
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$t/classes"; fi
    done
    # aapt (v1) does not know aapt2's <id name="x"/> shorthand
    if [ -d "$out/res" ]; then
      grep -rl '<id name=' "$out/res" | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' || true
    fi
  fi
  if [ -s "$out/R.txt" ] && [ -d "$out/res" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
  fi
done
# framework-res.apk is API 29: the newer android attrs the libraries use come from a small supplement
aapt package -f -x -M "$base/build/framework-supplement/AndroidManifest.xml" -S "$base/build/framework-supplement/res" \
  -I "$fw" -F "$t/android/framework-supplement.apk"
resdirs=()
for d in "$t"/aar/*/res; do resdirs+=(-S "$d"); done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$fw" -I "$t/android/framework-supplement.apk" \
  -S "$base/src/main/res" "${resdirs[@]}" -J "$t/generated-sources/r" --extra-packages "$extra" \
  -F "$t/android/resources.ap_" 2>&1 | grep -v -e 'entry count inconsistent' -e 'Package not found' -e 'is beyond type entryCount' || true
[ -f "$t/generated-sources/r/com/ixnorex/app/R.java" ] || { echo "aapt did not write R.java" >&2; exit 1; }
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/android/resources.ap_
android_merged_assets=$t/android/assets
android_custom_package=com.ixnorex.app
PROPS
