#!/usr/bin/env bash
# Build step (called by the pom): Maven puts no AAR on a class path, so this unpacks each AAR's
# classes into target/classes, links the app's resources with those of the AARs through aapt
# (R classes and the resource package), and tells Robolectric where that package is.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
rm -rf "$target/aar-unpacked"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    dir="$target/aar-unpacked/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res_args[@]}" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    --extra-packages "$extra" \
    -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=cc.catalysts.viatoll.mcc_android
EOF
