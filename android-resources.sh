#!/usr/bin/env bash
# Run by Maven before compiling (pom.xml), with the build folder as its argument. It unpacks the
# AARs that Maven copied into aar/ and test-aar/, puts their classes beside the app's and the
# tests', has Debian's aapt make R (the app's and each library's) and the resource table, and tells
# Robolectric where the manifest and that table are.
set -euo pipefail
target=$1
manifest=$PWD/src/main/AndroidManifest.xml
res=(-S src/main/res)
packages=()
unpack() { # aar folder, classes folder
  mkdir -p "$2"
  for aar in "$target/$1"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    (cd "$2" && jar xf "$dir/classes.jar")
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
  done
}
unpack aar "$target/classes"
unpack test-aar "$target/test-classes"
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m -M "$manifest" "${res[@]}" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=com.velbevan.discountcalculatorar
EOF
