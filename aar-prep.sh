#!/usr/bin/env bash
# aar-prep.sh BASEDIR APP_PACKAGE
# Runs in generate-sources, after maven-dependency-plugin:copy-dependencies has copied every AAR
# to target/aar-files/<groupId>.<artifactId>-<version>.aar and dependency:list has written the current
# set to target/aar-list.txt; each AAR of that list is unzipped to target/aars/<name>/.
#  1. classes.jar and libs/*.jar of every AAR -> unzipped into target/classes (so they are on the
#     compile and the test class path; Maven never puts an AAR there itself).
#  2. aapt (Debian's, v1) links the app's res with every AAR's res against Debian's framework-res.apk
#     -> target/resources.ap_ (binary resources for Robolectric) and R.java for the app package and,
#     through --extra-packages, for every AAR's package (androidx.compose.ui.R, androidx.core.R, ...).
#  3. javac compiles those R.java files into target/classes.
#  4. test_config.properties for Robolectric -> target/generated-test-resources/aapt/com/android/tools/.
set -euo pipefail
B=$(cd "$1" && pwd); PKG=$2
T=$B/target; AARS=$T/aars; CLS=$T/classes; GEN=$T/generated-sources/aapt
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
STAMP=$T/aar-prep.stamp
command -v aapt >/dev/null || { echo "aar-prep: aapt missing (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "aar-prep: $FRAMEWORK missing (apt-get install android-framework-res)" >&2; exit 1; }
LIST=$(sed -n 's/^ *\([^: ]*\):\([^:]*\):aar:\([^: ]*\).*/\1.\2-\3/p' "$T/aar-list.txt" | sort -u)
[ -n "$LIST" ] || { echo "aar-prep: no AAR in $T/aar-list.txt" >&2; exit 1; }
if [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$LIST" ] && [ -z "$(find "$B/src/main/AndroidManifest.xml" "$B/src/main/res" "$B/src/main/assets" "$0" -newer "$STAMP" -print -quit 2>/dev/null)" ]; then
  exit 0   # nothing changed since the last run
fi
mkdir -p "$CLS" "$GEN"
rm -rf "$AARS"; mkdir -p "$AARS"
for n in $LIST; do
  mkdir -p "$AARS/$n"; unzip -qo "$T/aar-files/$n.aar" -d "$AARS/$n"
done
rm -rf "$T/aar-res" "$GEN"/*; mkdir -p "$T/aar-res"
RES_ARGS=(-S "$B/src/main/res")
PKGS=()
for d in "$AARS"/*/; do
  d=${d%/}; n=$(basename "$d")
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    rc=0; unzip -qqo "$j" -d "$CLS" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' 'META-INF/versions/*' 2>/dev/null || rc=$?
    [ $rc -eq 0 ] || [ $rc -eq 11 ] || { echo "aar-prep: unzip $j failed ($rc)" >&2; exit 1; }
  done
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$PKG" ] && PKGS+=("$p")
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # copy, and rewrite what Debian's aapt (v1) or its API-29 framework-res.apk cannot read:
    #  - android:lStar (API 31) attributes and <attr name="android:lStar"/> styleable entries are dropped
    #  - <id name="x"/> (an aapt2 form) becomes <item type="id" name="x"/>
    cp -r "$d/res" "$T/aar-res/$n"
    { grep -rlE 'android:lStar|<id name=' "$T/aar-res/$n" 2>/dev/null || true; } | while read -r f; do
      sed -i -E 's/ android:lStar="[^"]*"//g; /<attr name="android:lStar"\s*\/>/d; s#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)"\s*></id>#<item type="id" name="\1"/>#g' "$f"
    done
    RES_ARGS+=(-S "$T/aar-res/$n")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS=()
[ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$B/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" --extra-packages "$EXTRA" \
  -J "$GEN" -F "$T/resources.ap_"
# the app's R classes are the ones in src/main/java (their ids are pinned by res/values/public.xml)
rm -f "$GEN/${PKG//.//}/R.java"
find "$GEN" -name R.java > "$T/r-sources.txt"
javac -nowarn -encoding UTF-8 --release 17 -d "$CLS" @"$T/r-sources.txt"
mkdir -p "$T/generated-test-resources/aapt/com/android/tools"
cat > "$T/generated-test-resources/aapt/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
echo "$LIST" > "$STAMP"
echo "aar-prep: $(ls -d "$AARS"/*/ | wc -l) AARs, $(wc -l < "$T/r-sources.txt") R classes"
