#!/usr/bin/env bash
# Android side of the build, run by Maven before compiling: merges the unpacked AARs' classes into the
# class path and runs Debian's aapt for R and the resource package that Robolectric loads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/android
testcfg=$target/android-test/com/android/tools

mkdir -p "$target/classes" "$gen" "$testcfg" "$target/assets"
res=()
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && (cd "$target/classes" && unzip -qo "$dir/classes.jar")
  if [ -d "$dir/res" ]; then
    # aapt (unlike aapt2) refuses a format given again to a framework attribute, as constraintlayout does
    [ -f "$dir/res/values/values.xml" ] && sed -i 's/<attr format="[^"]*" name="android:/<attr name="android:/g' "$dir/res/values/values.xml"
    res+=(-S "$dir/res")
  fi
done
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/assets/"

packages=androidx.appcompat:androidx.appcompat.resources:androidx.recyclerview:androidx.constraintlayout.widget
packages=$packages:androidx.core:androidx.fragment:androidx.activity:androidx.lifecycle.viewmodel
packages=$packages:androidx.coordinatorlayout:androidx.vectordrawable:androidx.customview:androidx.drawerlayout
packages=$packages:androidx.savedstate:androidx.loader:androidx.viewpager:androidx.cursoradapter
packages=$packages:net.syvodor.snap:io.gallero.sdk.base:io.gallero.sdk.imageprocessing
aapt package -f -m --auto-add-overlay \
  -I "$framework" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" -A "$target/assets" \
  --extra-packages "$packages" -J "$gen" -F "$target/resources.ap_"

cat > "$testcfg/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=com.taldelio.text_scanner_ocr
PROPS
