#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin
# copied every AAR to target/aar/<artifactId>-<version>.aar.
set -euo pipefail
command -v aapt >/dev/null || { echo "need: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
cd "$(dirname "$0")/.."
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

# app res first, then the stand-ins' res (with aapt v1 the leftmost -S wins on a duplicate)
res=(-S src/main/res); pkgs=()
[ -d stubs/res ] && res+=(-S stubs/res) && pkgs+=(com.haibin.calendarview)
for a in "$T"/aar/*.aar; do
  d=${a%.aar}/
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  # aapt (v1) does not know the <id name=".."/> shorthand of aapt2-era AARs, and Debian's
  # framework-res is API 29: android:lStar (API 31, androidx.core >= 1.7) becomes an app attr
  # "android_lStar", so R.styleable.ColorStateListItem_android_lStar still exists.
  [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
  for j in "$d"classes.jar "$d"libs/*.jar; do          # AAR code (+ libs/*.jar) -> target/classes
    [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"
  done
  if [ -d "$d/res" ]; then                              # library res + its package for --extra-packages
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$extra"
# the app keeps its own Manifest.java (the permission constants), as it keeps BuildConfig.java
rm -f "$T/generated-sources/r/com/zalsatix/Manifest.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
