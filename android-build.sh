#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of every AAR dependency into target/classes
# (test-only AARs into target/test-classes), rewrites each AAR's res/ into syntax that Debian's aapt 1
# reads, and generates R for the app and each library, with the resource package Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools"
if [ ! -f "$T/aars/.done" ]; then
  rm -rf "$T/aar-res" "$T/aar-x"; mkdir -p "$T/aar-res" "$T/aar-x"
  for aar in "$T"/aars/main/*.aar "$T"/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    case "$aar" in */test/*) [ -f "$T/aars/main/$name.aar" ] && continue; out=$T/test-classes ;; *) out=$T/classes ;; esac
    x=$T/aar-x/$name; unzip -q -o "$aar" -d "$x"
    for j in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -f "$j" ] && unzip -qq -o "$j" -d "$out" -x 'module-info.class' 'META-INF/versions/*'
    done
    [ "$out" = "$T/classes" ] || continue
    pkg=$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
      r=$T/aar-res/$name; cp -r "$x/res" "$r"
      find "$r" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?' -exec rm -rf {} +
      find "$r" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
        s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
        s/<attr ([^>]*?)format="[^"]*"\s*([^>]*name="android:[^"]*")/<attr $1$2/g;
        s/<attr ([^>]*name="android:[^"]*"[^>]*?)\s*format="[^"]*"/<attr $1/g;
        s/<dimen name="([^"]*)">([^<]*%)<\/dimen>/<item type="dimen" name="$1">$2<\/item>/g' {} +
      find "$r" -name '*.xml' -not -path '*/values*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
      echo "$pkg" >> "$T/aar-res/packages"
    elif [ -s "$x/R.txt" ]; then echo "$pkg" >> "$T/aar-res/packages"; fi
  done
  touch "$T/aars/.done"
fi
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
S=(-S src/main/res); for r in "$T"/aar-res/*/; do S+=(-S "$r"); done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${S[@]}" \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$(sort -u "$T/aar-res/packages" | paste -sd:)"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.android.saharagamesapp\n' \
  "$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > "$T/test-classes/com/android/tools/test_config.properties"
