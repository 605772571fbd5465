#!/usr/bin/env bash
# Unpacks the support AARs onto the class paths, then has Debian's aapt make R.java, BuildConfig.java
# and the resource package that Robolectric loads.
# Args: manifest res assets target-dir jar-tool minSdk targetSdk. Env: AAPT, FRAMEWORK_RES.
set -euo pipefail
MANIFEST=$1 RES=$2 ASSETS=$3 TARGET=$4 JAR=$5 MIN_SDK=$6 TARGET_SDK=$7
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

unpack() { # $1: zip, $2: folder
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && "$JAR" xf "$1"); fi
}

mkdir -p "$TARGET/classes" "$TARGET/test-classes"
PACKAGES=() RES_DIRS=()
for kind in main test; do
  [ -d "$TARGET/aar-$kind" ] || continue
  out=$TARGET/classes; [ $kind = test ] && out=$TARGET/test-classes
  for aar in "$TARGET/aar-$kind"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$TARGET/aar/$name
    rm -rf "$dir"; unpack "$aar" "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unpack "$jar" "$out"
    done
    if [ $kind = main ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && PACKAGES+=("$pkg")
      [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && RES_DIRS+=(-S "$dir/res")
    fi
  done
  rm -f "$out/META-INF/MANIFEST.MF"
done

APP_PACKAGE=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
MERGED=$TARGET/merged-manifest/AndroidManifest.xml
mkdir -p "$(dirname "$MERGED")"
if grep -q '<uses-sdk' "$MANIFEST"; then cp "$MANIFEST" "$MERGED"; else
  sed "s|<application|<uses-sdk android:minSdkVersion=\"$MIN_SDK\" android:targetSdkVersion=\"$TARGET_SDK\" />\n    <application|" "$MANIFEST" > "$MERGED"
fi

GEN=$TARGET/generated-sources/aapt
rm -rf "$GEN"; mkdir -p "$GEN"
EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | grep -vx "$APP_PACKAGE" | sort -u | paste -sd: -)
ASSET_ARGS=(); [ -d "$ASSETS" ] && ASSET_ARGS=(-A "$ASSETS")
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors -M "$MERGED" -S "$RES" "${RES_DIRS[@]}" \
  "${ASSET_ARGS[@]}" -I "$FRAMEWORK_RES" --extra-packages "$EXTRA" -J "$GEN" -F "$TARGET/resources.ap_"

VERSION_CODE=$(sed -n 's/.*android:versionCode="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
VERSION_NAME=$(sed -n 's/.*android:versionName="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
mkdir -p "$GEN/${APP_PACKAGE//.//}"
cat > "$GEN/${APP_PACKAGE//.//}/BuildConfig.java" <<JAVA
package $APP_PACKAGE;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "$APP_PACKAGE";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = ${VERSION_CODE:-1};
    public static final String VERSION_NAME = "${VERSION_NAME:-1.0}";
}
JAVA
