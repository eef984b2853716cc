#!/usr/bin/env bash
# Unpacks the AARs that the build copied to target/aars (their classes into target/classes), then links the app's resources with those of the unpacked AARs into the resource package that Robolectric reads,
# and writes R for the app and for every AAR package. Run by the build (generate-sources), from the project root.
set -euo pipefail
framework=$1
root=$PWD
target=target
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes/com/android/tools"
res=(-S src/main/res)
for file in "$target"/aars/*.aar; do
    aar=$target/aar/$(basename "$file" .aar)
    [ "$aar" -nt "$file" ] && continue
    mkdir -p "$aar"
    (cd "$aar" && jar xf "$root/$file")
    if [ -f "$aar/classes.jar" ]; then (cd "$target/classes" && jar xf "$root/$aar/classes.jar"); fi
done
packages=()
for aar in "$target"/aar/*/; do
    [ -f "$aar/AndroidManifest.xml" ] || continue
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    [ -d "$aar/res" ] || continue
    # Debian's aapt does not know the <id> tag of newer values files.
    find "$aar/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$aar/res")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml "${res[@]}" \
    -A src/main/assets -I "$framework" -J "$gen" -F "$target/resources.ap_"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.fennemex.goh
PROPS
