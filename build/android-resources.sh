#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin at generate-resources):
# unpacks the androidx AARs (classes.jar onto the class path), builds the resource APK with
# Debian's aapt, compiles the library R classes, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/r-gen" "$T/r-classes"
mkdir -p "$T/aar" "$T/r-gen" "$T/r-classes" "$T/classes" "$T/test-classes/com/android/tools"
res_args=(-S src/main/res)
packages=()
for aar in "$T"/aars/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$T/aars/main/$name.aar" ]; then out="$T/classes"; else out="$T/test-classes"; fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 knows neither android:lStar (API 31) nor <id name=...> in values files.
        find "$dir/res" -name '*.xml' -exec sed -i -e '/android:lStar/d' -e 's/<id name=/<item type="id" name=/g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$pkg")
    fi
done
# The APK's manifest also names ui-test-manifest's activity, for createAndroidComposeRule.
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true"/>\n    </application>#' \
    src/main/AndroidManifest.xml > "$T/AndroidManifest.xml"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$T/AndroidManifest.xml" "${res_args[@]}" -I "$FRAMEWORK" \
    -F "$T/resources.ap_" -J "$T/r-gen" --extra-packages "$extra"
# The project's own R classes are committed under src/main/java: keep only the libraries'.
rm -rf "$T/r-gen/sa"
find "$T/r-gen" -name R.java > "$T/r-files.txt"
javac -nowarn -d "$T/classes" @"$T/r-files.txt"
mkdir -p "$T/assets"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/$T/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=sa.quasaro.provider
PROPS
