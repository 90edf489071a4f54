#!/usr/bin/env bash
# Runs in Maven's generate-sources phase, after dependency:copy-dependencies put every AAR in target/aar/.
# 1) AAR classes -> target/classes (on kotlinc/javac/surefire class paths)  2) aapt: app + all AAR res -> R.java + resources apk
# 3) com/android/tools/test_config.properties for Robolectric.      Needs: apt-get install aapt android-framework-res
set -euo pipefail
cd "$(dirname "$0")"
T=target; FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
mkdir -p $T/classes $T/generated-sources/aapt $T/test-classes/com/android/tools $T/aar-res
for a in $T/aar/*.aar; do
  d=$T/aar/$(basename "$a" .aar); rm -rf "$d"; unzip -qo "$a" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
done
S=(-S src/main/res); PKGS=()
for d in $T/aar/*/; do d=${d%/}
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  PKGS+=("$p")
  [ -d "$d/res" ] || continue
  rm -rf "$T/aar-res/$p"; cp -r "$d/res" "$T/aar-res/$p"
  # aapt1 links against the API-29 framework-res.apk: drop res dirs for API >= 30 (values-v31 uses android:windowSplashScreen*)
  find "$T/aar-res/$p" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])$' -exec rm -rf {} +
  # ... and lines naming android:lStar (API 31, androidx.core declare-styleable ColorStateListItem);
  # aapt1 knows no <id name=".."/> (aapt2 syntax): rewrite to <item type="id" name=".."/>
  { grep -rlE 'android:lStar|<id ' "$T/aar-res/$p" || true; } | xargs -r sed -i -e '/android:lStar/d' -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g'
  S+=(-S "$T/aar-res/$p")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx 'com.example.mt5clone' | paste -sd:)
# ... nor android:dataExtractionRules (API 31) in the manifest
mkdir -p $T/aapt-manifest; sed "/android:dataExtractionRules/d" src/main/AndroidManifest.xml > $T/aapt-manifest/AndroidManifest.xml
aapt package -f -m --auto-add-overlay --non-constant-id --no-version-vectors \
  -M $T/aapt-manifest/AndroidManifest.xml "${S[@]}" -I $FW \
  -J $T/generated-sources/aapt --extra-packages "$EXTRA" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.example.mt5clone
P
