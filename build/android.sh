#!/bin/sh
# Unpacks the AARs (their classes onto the class paths, their res to aapt), then makes R for the app,
# com.ralrarel and every AAR package, and the resource apk Robolectric loads, with Debian's aapt
# against Debian's framework-res.
set -e
base="$1"; out="$2"; framework="$3"
unzip() { python3 -m zipfile -e "$1" "$2"; }
for f in "$out"/aar-files/*.aar; do
  d="$out/aar/$(basename "$f" .aar)"; mkdir -p "$d"; unzip "$f" "$d"
  # kotlinc leaves its own output folder off the class path, so it reads them from aar-classes
  [ -f "$d/classes.jar" ] && unzip "$d/classes.jar" "$out/classes" && unzip "$d/classes.jar" "$out/aar-classes"
done
for f in "$out"/aar-test-files/*.aar; do
  d="$out/aar-test/$(basename "$f" .aar)"; mkdir -p "$d"; unzip "$f" "$d"
  [ -f "$d/classes.jar" ] && unzip "$d/classes.jar" "$out/test-classes"
done
args=""; packages="com.ralrarel"
for aar in "$out"/aar/*/; do
  [ -d "$aar/res" ] && args="$args -S $aar/res"
  if [ -s "$aar/R.txt" ]; then
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)"
  fi
done
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $args \
  -I "$framework" --extra-packages "$packages" -J "$out/generated-sources/r" -F "$out/resources.ap_"
