#!/usr/bin/env bash
# Bridges Maven and Android for the JVM build (run by exec-maven-plugin in generate-sources):
#   1. unpacks every AAR Maven resolved (lists written by maven-dependency-plugin:build-classpath),
#      putting classes.jar (+ libs/*.jar) into target/classes (test AARs: target/test-classes);
#   2. compiles src/main/res + the AARs' res/ with Debian's aapt (aapt1) against the API 29
#      framework-res.apk into target/aapt/resources.ap_ (the APK Robolectric loads);
#   3. compiles the R classes aapt generated for the library packages (--extra-packages) into
#      target/classes; aapt's R for the app package is NOT compiled (the hand-written
#      src/main/java/<app>/R.java is), it is only checked against the packaged ids;
#   4. writes com/android/tools/test_config.properties into target/test-classes for Robolectric.
set -euo pipefail

: "${BASEDIR:?}" "${TARGET:?}" "${APP_PACKAGE:?}"
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
JAVAC=${JAVAC:-javac}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
HAND_R=$BASEDIR/src/main/java/${APP_PACKAGE//.//}/R.java

# ---- 0. tools (Debian packages; arch-independent names) ----
need=()
command -v aapt >/dev/null 2>&1 || need+=(aapt)
[ -f "$FRAMEWORK_RES" ] || need+=(android-framework-res)
command -v unzip >/dev/null 2>&1 || need+=(unzip)
if [ ${#need[@]} -gt 0 ]; then
  echo "[android-resources] installing ${need[*]} with apt-get" >&2
  SUDO=; [ "$(id -u)" -ne 0 ] && SUDO=sudo
  $SUDO apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq "${need[@]}" >/dev/null
fi

AARDIR=$TARGET/aar
X=$AARDIR/exploded
CLASSES=$TARGET/classes
TEST_CLASSES=$TARGET/test-classes
OUT=$TARGET/aapt
RGEN=$OUT/r-src
mkdir -p "$X" "$CLASSES" "$TEST_CLASSES" "$OUT"

# up-to-date check: same inputs as last time and outputs still there -> nothing to do
STAMP_FILES=("$CLASSES/.android-resources.stamp" "$TEST_CLASSES/.android-resources.stamp")
inputs_hash=$( { cat "$AARDIR/main-aars.txt" "$AARDIR/test-aars.txt" 2>/dev/null
                 echo "$APP_PACKAGE $FRAMEWORK_RES $BASEDIR $TARGET"  # test_config.properties has absolute paths
                 find "$APP_RES" "$MANIFEST" "$HAND_R" "$0" -type f -print0 2>/dev/null | sort -z | xargs -0 sha1sum
               } | sha1sum | cut -d' ' -f1)
if [ -f "$OUT/resources.ap_" ] && [ "$(cat "${STAMP_FILES[0]}" 2>/dev/null)" = "$inputs_hash" ] \
   && [ "$(cat "${STAMP_FILES[1]}" 2>/dev/null)" = "$inputs_hash" ]; then
  echo "[android-resources] up to date"
  exit 0
fi
rm -f "${STAMP_FILES[@]}"

# build-classpath writes the AAR paths joined by the path separator (':' here)
aar_list() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }

# unzip one AAR into target/aar/exploded/<group-tail>.<artifact>-<version>/ (once) and make
# its res/ digestible by aapt1. Prints the directory.
explode() {
  local aar=$1 n d f
  n=$(echo "$aar" | awk -F/ '{print $(NF-3) "." $(NF-2) "-" $(NF-1)}')
  d=$X/$n
  if [ ! -f "$d/.exploded" ] || [ "$aar" -nt "$d/.exploded" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    if [ -d "$d/res" ]; then
      # aapt1 lacks three things aapt2 accepts in AAR resources:
      #  - the <id name="x"/> shorthand            -> <item type="id" name="x"/>
      #  - a format on a re-declared android: attr -> drop the format (android's own definition wins)
      #  - @id/x referring to an id first declared later in the file -> @+id/x
      find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
      find "$d/res" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    fi
    touch "$d/.exploded"
  fi
  echo "$d"
}

unpack_classes() { # $1 exploded dir, $2 destination class dir
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -d "$2"
  done
  # a module descriptor would make javac/kotlinc treat the class directory as a module
  rm -rf "$2/module-info.class" "$2/META-INF/versions"
}

# ---- 1. AARs ----
res_args=(-S "$APP_RES")
pkgs=()
while IFS= read -r aar; do
  d=$(explode "$aar")
  unpack_classes "$d" "$CLASSES"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  # every library with symbols (non-empty R.txt) gets an R class, as the Android Gradle plugin does
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done < <(aar_list "$AARDIR/main-aars.txt")

while IFS= read -r aar; do
  d=$(explode "$aar")
  unpack_classes "$d" "$TEST_CLASSES"
done < <(aar_list "$AARDIR/test-aars.txt")

# ---- 2. aapt ----
rm -rf "$RGEN"; mkdir -p "$RGEN"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$APP_PACKAGE" | paste -sd: -)
asset_args=(); [ -d "$BASEDIR/src/main/assets" ] && asset_args=(-A "$BASEDIR/src/main/assets")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$MANIFEST" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$RGEN" --extra-packages "$extra" \
  --output-text-symbols "$OUT" \
  -F "$OUT/resources.ap_"

# ---- 3. R classes ----
APP_R_GEN=$RGEN/${APP_PACKAGE//.//}/R.java
mv "$APP_R_GEN" "$OUT/aapt-app-R.java.txt"   # reference only: never compiled
"$JAVAC" -nowarn -encoding UTF-8 --release "${JAVA_RELEASE:-17}" -d "$CLASSES" $(find "$RGEN" -name R.java)

# every field of the hand-written R that the table holds must have exactly the id aapt put there
if [ -f "$HAND_R" ]; then
  bad=0; type=
  while IFS= read -r line; do
    if [[ $line =~ class[[:space:]]+([a-z]+)[[:space:]]*\{ ]]; then type=${BASH_REMATCH[1]}; continue; fi
    if [[ $line =~ static[[:space:]]+(final[[:space:]]+)?int[[:space:]]+([A-Za-z0-9_]+)[[:space:]]*=[[:space:]]*(0x[0-9a-fA-F]+|[0-9]+) ]]; then
      name=${BASH_REMATCH[2]}; want=$((BASH_REMATCH[3]))
      got=$(awk -v t="$type" -v n="$name" '$1=="int" && $2==t && $3==n {print $4}' "$OUT/R.txt")
      # R.java lists more than the app ships; a field the table does not hold is passed over
      if [ -n "$got" ] && [ $((got)) -ne "$want" ]; then
        printf '[android-resources] R.%s.%s: R.java says 0x%08x, aapt assigned 0x%08x (pin it in res/values/public.xml)\n' \
          "$type" "$name" "$want" "$((got))" >&2; bad=1
      fi
    fi
  done < "$HAND_R"
  [ $bad -eq 0 ] || { echo "[android-resources] hand-written R.java does not match the resource table" >&2; exit 1; }
fi

# ---- 4. Robolectric build-system properties (binary resources mode) ----
mkdir -p "$TEST_CLASSES/com/android/tools"
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_merged_assets=$BASEDIR/src/main/assets
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
for f in "${STAMP_FILES[@]}"; do echo "$inputs_hash" > "$f"; done
echo "[android-resources] $(aar_list "$AARDIR/main-aars.txt" | wc -l) AARs, R classes for: $extra"
