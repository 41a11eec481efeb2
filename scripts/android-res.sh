#!/usr/bin/env bash
# Android resources without the Android Gradle plugin, for a Maven + Robolectric build.
# Run by maven-antrun-plugin in generate-sources, right after maven-dependency-plugin has copied
# every AAR of the build (all scopes, transitive) to <build>/aars/. It
#  1. unpacks each AAR to <build>/aar/<name>/ (patching what aapt v1 rejects) and extracts its
#     classes.jar (+ libs/*.jar) into <build>/classes, which kotlinc, javac and surefire all have
#     on their class path;
#  2. runs Debian's aapt (v1) over the app's res/ plus every AAR's res/: R.java for the app
#     package and for every library package that has resources, and the binary resource APK;
#  3. writes com/android/tools/test_config.properties, which tells Robolectric where the
#     manifest, resource APK and assets are (what AGP does for unitTests.includeAndroidResources).
# Needs: apt-get install aapt android-framework-res
# Usage: android-res.sh <basedir> <build-dir>
set -euo pipefail
BASEDIR=$1
BUILD=$2
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
ASSETS=$BASEDIR/src/main/assets
GEN=$BUILD/generated-sources/r
APK=$BUILD/resources.ap_

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

extract() { # extract <zip> <dir>
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"
  else (cd "$2" && "${JAVA_HOME:+$JAVA_HOME/bin/}jar" xf "$1"); fi
}
manifest_package() { grep -o 'package="[^"]*"' "$1" | head -1 | sed 's/package="\(.*\)"/\1/'; }

# 1. AARs --------------------------------------------------------------------------------------
mkdir -p "$BUILD/aar" "$BUILD/classes/META-INF/aar-classes"
for aar in "$BUILD"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)          # groupId.artifactId-version: a release never changes
  dir=$BUILD/aar/$name
  if [ ! -f "$dir/.unpacked" ]; then
    rm -rf "$dir"; extract "$aar" "$dir"
    # AARs are made for aapt2 and a newer framework; rewrite what aapt v1 + API 29 reject:
    #  <id name="x"/>                        -> <item type="id" name="x"/>
    #  <attr format="..." name="android:x"/> -> <attr name="android:x"/> (format of a framework attr)
    #  <attr name="android:lStar"/>          -> dropped (API 31 attr in androidx.core >= 1.7's
    #                                           ColorStateListItem; its R field is aliased below)
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e '/<attr [^>]*name="android:/ s# format="[^"]*"##' \
        -e '/<attr name="android:lStar"[[:space:]]*\/>/d'
    fi
    touch "$dir/.unpacked"
  fi
  stamp=$BUILD/classes/META-INF/aar-classes/$name
  if [ ! -f "$stamp" ]; then
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && extract "$jar" "$BUILD/classes"
    done
    touch "$stamp"
  fi
done
rm -f "$BUILD/classes/META-INF/MANIFEST.MF"
# drop AARs the build no longer has (a dependency changed); their classes may linger in
# target/classes until the next 'mvn clean'
for dir in "$BUILD"/aar/*/; do
  dir=${dir%/}
  [ -e "$BUILD/aars/$(basename "$dir").aar" ] || { echo "stale AAR $(basename "$dir"): run mvn clean" >&2; rm -rf "$dir"; }
done

# 2. aapt --------------------------------------------------------------------------------------
APP_PKG=$(manifest_package "$MANIFEST")

# aapt2 accepts a forward reference (@id/x before the @+id/x that declares it); aapt v1 does not.
# Declaring every @+id of the app's own resources in a generated values/ids.xml fixes that.
IDS_RES=$BUILD/generated-res/ids
mkdir -p "$IDS_RES/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$APP_RES" --include='*.xml' 2>/dev/null | sed 's#@+id/##' | sort -u |
    while read -r id; do echo "  <item type=\"id\" name=\"$id\"/>"; done
  echo '</resources>'
} > "$IDS_RES/values/ids.xml"

# App resources first: with several -S, aapt v1 gives the leftmost directory precedence and,
# with --auto-add-overlay, adds what only the later (library) directories define.
res_args=(-S "$APP_RES" -S "$IDS_RES")
extra_pkgs=()
for dir in "$BUILD"/aar/*/; do
  dir=${dir%/}
  [ -f "$dir/AndroidManifest.xml" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  # a library needs an R class of its own only if it has resources (non-empty R.txt)
  if [ -s "$dir/R.txt" ]; then
    pkg=$(manifest_package "$dir/AndroidManifest.xml")
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && [[ " ${extra_pkgs[*]-} " != *" $pkg "* ]]; then
      extra_pkgs+=("$pkg")
    fi
  fi
done
asset_args=()
[ -d "$ASSETS" ] && asset_args=(-A "$ASSETS")
extra_args=()
[ ${#extra_pkgs[@]} -gt 0 ] && extra_args=(--extra-packages "$(IFS=:; echo "${extra_pkgs[*]}")")

rm -rf "$GEN"; mkdir -p "$GEN"
# -m -J: R.java for the app package (and, via --extra-packages, the same R for each library
# package: non-namespaced R, as AGP generated before nonTransitiveRClass); -F: resource APK.
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK" "${res_args[@]}" "${asset_args[@]}" \
  -J "$GEN" "${extra_args[@]}" -F "$APK"

# androidx.core >= 1.7 reads R.styleable.ColorStateListItem_android_lStar; with android:lStar
# dropped above, point it at the app-namespace lStar slot (core's own pre-API-31 fallback).
{ grep -rl 'int ColorStateListItem_lStar = ' "$GEN" || true; } | xargs -r sed -i -E \
  's#^( *)public static final int ColorStateListItem_lStar = ([0-9]+);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#'

# view binding classes for the app's layouts, as AGP's view binding would generate them
python3 "$BASEDIR/scripts/viewbinding.py" "$APP_RES" "$APP_PKG" "$GEN"

# 3. Robolectric (binary resources mode) reads this from the test class path -----------------------
CFG_DIR=$BUILD/test-classes/com/android/tools
mkdir -p "$CFG_DIR" "$BUILD/empty-assets"
{
  echo "android_merged_manifest=$MANIFEST"
  echo "android_resource_apk=$APK"
  if [ -d "$ASSETS" ]; then echo "android_merged_assets=$ASSETS"; else echo "android_merged_assets=$BUILD/empty-assets"; fi
  echo "android_custom_package=$APP_PKG"
} > "$CFG_DIR/test_config.properties"

# copy-dependencies never deletes: start from an empty aars/ next time, so a removed dependency
# is noticed above
rm -rf "$BUILD/aars"
echo "android-res: R for $APP_PKG + ${#extra_pkgs[@]} library packages, $(( ${#res_args[@]} / 2 )) res dirs -> $APK"
