#!/usr/bin/env bash
# Builds what Gradle would: unpacks the AARs that Maven copied into target/aar, makes R and the
# resource APK with Debian's aapt, puts the AARs' classes on the class paths and writes the
# test_config.properties that Robolectric reads.
set -euo pipefail
top=$(pwd)
t=$top/target
rm -rf "$t/aar/x" "$t/generated-sources/aapt"
mkdir -p "$t/aar/x" "$t/generated-sources/aapt" "$t/classes" "$t/test-classes/com/android/tools"

resdirs=()
pakets=()
for aar in "$t"/aar/main/*.aar "$t"/aar/test/*.aar; do
    [ -e "$aar" ] || continue
    d=$t/aar/x/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    case "$aar" in */aar/test/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
    done
    if [ "$out" = "$t/classes" ] && [ -d "$d/res" ] && [ -s "$d/R.txt" ]; then
        # aapt v1 knows no <id name="x"/> shorthand.
        find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
        resdirs+=(-S "$d/res")
        pakets+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${pakets[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/aapt" --extra-packages "$extra" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=tr.gov.norvimex.kaan
EOF
