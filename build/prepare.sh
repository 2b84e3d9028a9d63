#!/usr/bin/env bash
# Unpacks the AARs, fixes their resources for aapt v1, makes the resource package and the R classes.
# Usage: prepare.sh TARGET_DIR ANDROID_ALL_JAR   (run by Maven in generate-sources)
set -euo pipefail; shopt -s nullglob
T="$1"; ROOT="$(cd "$(dirname "$0")/.." && pwd)"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
AARS="$T/aars"; X="$T/aar"; RES="$T/aar-res"; GEN="$T/gen-r"; LIB="$T/lib-classes"; RCLS="$T/r-classes"
mkdir -p "$X" "$RES" "$LIB" "$RCLS"

# 1. unpack each AAR once; its jars go to lib-classes, copied into the class output below
for aar in "$AARS"/*.aar; do
  n="$(basename "$aar" .aar)"; d="$X/$n"
  [ -f "$LIB/.$n.done" ] && continue
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qo "$j" -d "$LIB" || [ $? = 11 ]; }
  done
  if [ -d "$d/res" ]; then
    rm -rf "$RES/$n"; mkdir -p "$RES/$n"
    for r in "$d"/res/*; do
      case "$(basename "$r")" in *-v3[0-9]|*-v3[0-9]-*) continue;; esac
      cp -r "$r" "$RES/$n/"
    done
    # aapt v1 fixes (see ../shared/BUILD-NOTES.md)
    find "$RES/$n" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
      s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
      s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g;
      s/<attr name="(android:[^"]+)" format="[^"]*"/<attr name="$1"/g;
      s/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g;
      s/<dimen name="([^"]+)">([-0-9.]+%)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g;'
    find "$RES/$n" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g'
  fi
  touch "$LIB/.$n.done"
done

# 2. one resource table; R for every package the code names, besides the six checked-in R classes
pkgs="$(grep -v '^#' "$ROOT/build/r-packages.txt" | tr '\n' ':')"
for d in "$X"/*/; do
  [ -s "$d/R.txt" ] || continue
  pkgs+="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1):"
done
resargs=(-S "$ROOT/src/main/res")
for r in "$RES"/*/; do [ -d "$r" ] && resargs+=(-S "$r"); done
assets=(); [ -d "$ROOT/src/main/assets" ] && assets=(-A "$ROOT/src/main/assets")
rm -rf "$GEN.new"; mkdir -p "$GEN.new"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$ROOT/src/main/AndroidManifest.xml" \
  "${resargs[@]}" "${assets[@]}" -I "$FRAMEWORK" -J "$GEN.new" --extra-packages "${pkgs%:}" \
  -F "$T/resources.ap_"
# the application package keeps its checked-in R class
rm -f "$GEN.new/com/norrator/icam365/R.java"

# 3. compile the R classes when they changed
sum="$(cd "$GEN.new" && find . -name R.java | sort | xargs cat | md5sum | cut -d' ' -f1)"
if [ "$(cat "$RCLS/.sum" 2>/dev/null)" != "$sum" ]; then
  rm -rf "$GEN"; mv "$GEN.new" "$GEN"
  find "$GEN" -name R.java > "$T/r-sources.txt"
  rm -rf "$RCLS"; mkdir -p "$RCLS"
  javac -nowarn -J-Xmx4g --release 17 -d "$RCLS" @"$T/r-sources.txt"
  echo "$sum" > "$RCLS/.sum"
else
  rm -rf "$GEN.new"
fi

# 4. library and R classes into the class output (settle.sh empties it between rounds)
mkdir -p "$T/classes" && cp -ru "$LIB/." "$RCLS/." "$T/classes/"

# 5. what Robolectric reads to find the manifest and the resources
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.norrator.icam365
CFG
