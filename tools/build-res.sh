#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aars (test-only ones to
# target/aars-test), compiles the app's and the libraries' resources with Debian's aapt into
# target/resources.ap_, writes R and BuildConfig for the app, compiles the libraries' R classes, and tells
# Robolectric where the resources and the manifest are.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
T=$base/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/ids-res/values"

# 0. Mosby is built on the old support library: its AARs are jetified once, before they are unpacked.
for f in "$T"/aars/com.hannesdorfmann.mosby3.*.aar; do
  [ -d "$T/aar/$(basename "$f" .aar)" ] || java -cp "$JETIFIER_CLASSPATH" tools/Jetify.java "$f"
done

# 1. Unpack each AAR once: classes into the class directories, res fixed up for aapt v1.
for f in "$T"/aars/*.aar "$T"/aars-test/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n
  [ -d "$d" ] && continue
  dest=$T/classes
  case $f in "$T"/aars-test/*) [ -f "$T/aars/$n.aar" ] && continue; dest=$T/test-classes;; esac
  mkdir -p "$d"; unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest" -x 'META-INF/MANIFEST.MF'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest" -x 'META-INF/MANIFEST.MF'; done
  [ -d "$d/res" ] || continue
  rm -rf "$d"/res/*-v3[0-9] "$d"/res/*-v3[0-9]-*
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"\s*></id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"\s*/>#<attr name="\1"/>#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"\s*/>#<attr name="\1"/>#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
done

# 2. aapt: app res first, then each library's res, then every @id/ the libraries use.
libres=(); pkgs=()
for d in "$T"/aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  [ -d "$d/res" ] && libres+=(-S "$d/res")
  if [ -d "$d/res" ] || [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
{
  echo '<resources>'
  grep -rhoE '@id/[A-Za-z0-9_]+' "$T"/aar/*/res 2>/dev/null | sed 's#@id/##' | sort -u | sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'
} > "$T/ids-res/values/ids.xml"
# Robolectric reads these keys from the test class path.
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.dravator.wakeuplight
EOF
stamp=$T/resources.stamp
if [ -f "$stamp" ] && [ "$(ls "$T/aar")" = "$(cat "$stamp")" ] &&
   [ -z "$(find src/main/res src/main/AndroidManifest.xml tools -newer "$stamp" 2>/dev/null | head -1)" ]; then
  exit 0
fi
rm -rf "$T/r-gen"; mkdir -p "$T/r-gen"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${libres[@]}" -S "$T/ids-res" -A "$T/aar/com.jakewharton.threetenabp.threetenabp-1.4.6/assets" \
  -J "$T/r-gen" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/resources.ap_"

# 3. The app's R and BuildConfig go to a source root; the libraries' R classes are compiled once here.
app=com/dravator/wakeuplight
mkdir -p "$T/generated-sources/r/$app"
mv "$T/r-gen/$app/R.java" "$T/generated-sources/r/$app/R.java"
cat > "$T/generated-sources/r/$app/BuildConfig.java" <<'EOF'
package com.dravator.wakeuplight;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.dravator.wakeuplight";
  public static final String BUILD_TYPE = "debug";
}
EOF
find "$T/r-gen" -name R.java > "$T/r-gen/sources.txt"
javac -nowarn -encoding UTF-8 --release 8 -d "$T/classes" @"$T/r-gen/sources.txt" > "$T/r-gen/javac.log" 2>&1 ||
  { cat "$T/r-gen/javac.log"; exit 1; }

ls "$T/aar" > "$stamp"
