#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of the unpacked AndroidX and
# Material AARs into target/classes, filters their res/ so that Debian's aapt (API 29) reads them,
# and has aapt make R (for the app and each library package) and the resource APK that Robolectric
# loads in its default (binary) resource mode.
set -euo pipefail
T="$1"
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/libres"
args=(-S "$ROOT/src/main/res")
pkgs=()
for a in "$T"/aar/*.aar; do
  n="$(basename "$a" .aar)"; d="$T/aar/$n"
  [ -f "$d/AndroidManifest.xml" ] || unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  [ -n "$pkg" ] && pkgs+=("$pkg")
  [ -d "$d/res" ] || continue
  rm -rf "$T/libres/$n"; cp -r "$d/res" "$T/libres/$n"
  # What API 29's aapt does not take: android:lStar, formats on android: attributes, <id name=.../> tags, forward @id references.
  find "$T/libres/$n" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<attr[^>]*name="android:lStar"[^>]*/>}{}g; s{\s+android:lStar="[^"]*"}{}g;
    s{<attr format="[^"]*" name="android:}{<attr name="android:}g;
    s{<id name=}{<item type="id" name=}g; s{"\@id/}{"\@+id/}g;'
  args+=(-S "$T/libres/$n")
done
extra="$(IFS=:; echo "${pkgs[*]}")"
aapt package -f --auto-add-overlay -m -J "$T/generated-sources/r" -M "$ROOT/src/main/AndroidManifest.xml" \
  "${args[@]}" -I "$FRAMEWORK" --extra-packages "$extra" -F "$T/resources.ap_"
# android:lStar was dropped above: its index reads the library's own lStar attribute instead.
find "$T/generated-sources/r" -name R.java -print0 | xargs -0 perl -pi -e \
  's{^(\s*)public static final int ColorStateListItem_lStar = (\w+);}{$&\n$1public static final int ColorStateListItem_android_lStar = $2;}'
mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=app.web3domain.android
PROPS
