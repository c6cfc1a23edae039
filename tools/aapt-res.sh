#!/usr/bin/env bash
# Android resources and AARs for a plain Maven build, run by exec-maven-plugin in generate-sources.
#
#   aapt-res.sh BASEDIR BUILD_DIR [EXTRA_APP_PACKAGES]
#
# Reads the AAR lists that maven-dependency-plugin:build-classpath wrote:
#   BUILD_DIR/aars-main.txt  (compile+runtime AARs)   BUILD_DIR/aars-test.txt  (test-only AARs)
# and then
#   1. unzips each AAR to BUILD_DIR/aars/NAME/ and its classes.jar (and libs/*.jar) into
#      BUILD_DIR/classes (main) or BUILD_DIR/test-classes (test), so they are on javac's,
#      kotlinc's and surefire's class path; compiles its res/ once to BUILD_DIR/aars/NAME/res.zip;
#   2. compiles src/main/res (aapt2 compile) and links everything with aapt2 link against
#      API 29's framework-res.apk. Every res is an overlay (-R), later ones win: the AARs in
#      reverse Maven order (Maven usually lists a library before its dependencies), then the app, so
#      the app's resources override the libraries' and two libraries may define the same
#      resource (overlays do not clash; styles and styleables are merged item by item).
#      Writes BUILD_DIR/resources.ap_ (the resources "apk" that Robolectric loads),
#      BUILD_DIR/R.txt and R.java files into BUILD_DIR/generated-sources/aapt for every
#      AAR package that has R symbols and for EXTRA_APP_PACKAGES (colon-separated);
#   3. deletes each generated R.java whose package already has a committed R.java under
#      src/main/java or src/main/kotlin (the committed one is compiled instead), after
#      checking that every int and int[] in it is what aapt2 gave (else the build fails).
#      List each app package that has an R, committed or not, in EXTRA_APP_PACKAGES.
# Needs: bash, unzip, aapt2 (Debian packages aapt, android-framework-res, unzip).
set -euo pipefail

BASEDIR=$1
BUILD=$2
EXTRA_APP_PACKAGES=${3:-}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT2=${AAPT2:-aapt2}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
GEN=$BUILD/generated-sources/aapt
AARS=$BUILD/aars

for tool in "$AAPT2" unzip; do
  command -v "$tool" >/dev/null || { echo "aapt-res.sh: '$tool' not found (apt-get install aapt android-framework-res unzip)" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "aapt-res.sh: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

# build-classpath writes one line of paths joined by ':'
read_list() { [ -s "$1" ] && tr ':' '\n' < "$1" | grep -v '^$' || true; }
mapfile -t MAIN_AARS < <(read_list "$BUILD/aars-main.txt")
mapfile -t TEST_AARS < <(read_list "$BUILD/aars-test.txt")

# When the set of AARs changed since the last run, drop everything unpacked before,
# including target/classes, so no class of an old version is left behind, and target/maven-status,
# whose list of the classes javac wrote before would make it delete an AAR's class of the same name.
SIG=$(printf '%s\n' "${MAIN_AARS[@]}" "--" "${TEST_AARS[@]}")
if [ "$(cat "$AARS/.list" 2>/dev/null || true)" != "$SIG" ]; then
  rm -rf "$AARS" "$BUILD/classes" "$BUILD/test-classes" "$BUILD/maven-status"
fi
mkdir -p "$AARS" "$BUILD/classes" "$BUILD/test-classes"

unpack() { # AAR_PATH CLASSES_DIR -> prints the unpacked dir
  local aar=$1 dest=$2 name dir jar
  # .../GROUP/ARTIFACT/VERSION/ARTIFACT-VERSION.aar -> LASTGROUPPART-ARTIFACT-VERSION
  name=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)
  dir=$AARS/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qq -o "$aar" -d "$dir"
    if [ -n "$(find "$dir/res" -type f -print -quit 2>/dev/null)" ]; then
      # <attr name="android:lStar"/> (API 31; framework-res.apk is API 29, core >= 1.7 names it in
      # ColorStateListItem) -> a local float attr "android_lStar": the field
      # R.styleable.ColorStateListItem_android_lStar that core's code reads keeps its name
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr format="float" name="android_lStar"/>#g' {} +
      "$AAPT2" compile --dir "$dir/res" -o "$dir/res.zip"
    fi
    touch "$dir/.done"
  fi
  # the marker lives in the classes dir, so a wiped target/classes is filled again
  local marker=$dest/META-INF/aar-classes/$name
  if [ ! -f "$marker" ]; then
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -d "$dest"
    done
    rm -rf "$dest/module-info.class" "$dest/META-INF/versions"
    mkdir -p "${marker%/*}"; touch "$marker"
  fi
  echo "$dir"
}

RES_ARGS=()
ASSET_ARGS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSET_ARGS=(-A "$BASEDIR/src/main/assets")
PACKAGES=()
for aar in "${MAIN_AARS[@]}"; do
  dir=$(unpack "$aar" "$BUILD/classes")
  # prepend: Maven usually lists a library before its dependencies, and the last overlay wins
  [ -f "$dir/res.zip" ] && RES_ARGS=(-R "$dir/res.zip" "${RES_ARGS[@]}")
  [ -n "$(ls -A "$dir/assets" 2>/dev/null)" ] && ASSET_ARGS+=(-A "$dir/assets")
  # an R class only for libraries that have R symbols (their code may use them)
  if [ -s "$dir/R.txt" ]; then
    PACKAGES+=("$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')")
  fi
done
for aar in "${TEST_AARS[@]}"; do
  dir=$(unpack "$aar" "$BUILD/test-classes")
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && echo "aapt-res.sh: warning: test AAR $aar has res/, not linked" >&2
done
printf '%s' "$SIG" > "$AARS/.list"

[ -n "$EXTRA_APP_PACKAGES" ] && IFS=: read -r -a more <<< "$EXTRA_APP_PACKAGES" && PACKAGES+=("${more[@]}")
EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | grep -v '^$' | sort -u | paste -sd: -)

rm -rf "$GEN" "$BUILD/app-res.zip"; mkdir -p "$GEN"
"$AAPT2" compile --dir "$BASEDIR/src/main/res" -o "$BUILD/app-res.zip"
"$AAPT2" link --auto-add-overlay \
  --manifest "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" -R "$BUILD/app-res.zip" \
  "${ASSET_ARGS[@]}" \
  --java "$GEN" ${EXTRA:+--extra-packages "$EXTRA"} \
  --output-text-symbols "$BUILD/R.txt" \
  -o "$BUILD/resources.ap_"

# every "int NAME = VALUE;" and "int[] NAME = { ... };" of a committed R.java must be what
# aapt2 gave that resource (R.txt: "int TYPE NAME VALUE", "int[] styleable NAME { V, ... }")
check_committed() {
  awk -v rtxt="$BUILD/R.txt" '
    # R classes write ids in hex or in decimal: compare them as decimal numbers
    function dec(s,   i, n, c) { if (s !~ /^0x/) return s + 0; n = 0
      for (i = 3; i <= length(s); i++) { c = index("0123456789abcdef", substr(s, i, 1)) - 1; n = n * 16 + c }
      return n }
    function norm(v,   a, i, m, r) { m = split(v, a, ","); r = ""
      for (i = 1; i <= m; i++) r = r (i > 1 ? "," : "") sprintf("%.0f", dec(a[i])); return r }
    function check(n, v) {
      k = t " " n; checked++; v = norm(v)
      if (!(k in id)) { printf "%s: R.%s.%s = %s, but aapt2 has no such resource\n", FILENAME, t, n, v; bad = 1 }
      else if (id[k] != v) { printf "%s: R.%s.%s = %s, but aapt2 gave %s\n", FILENAME, t, n, v, id[k]; bad = 1 }
    }
    BEGIN { while ((getline l < rtxt) > 0) { split(l, f, " "); v = l
              if (f[1] == "int[]") { sub(/^[^{]*\{/, "", v); sub(/\}.*/, "", v); gsub(/[ \t]/, "", v) } else v = f[4]
              id[f[2] " " f[3]] = norm(tolower(v)) } }
    /static (final )?class [A-Za-z_]+/ { t = $0; sub(/.*static (final )?class[ \t]+/, "", t); sub(/[^A-Za-z_].*/, "", t) }
    /static (final )?int [A-Za-z0-9_]+[ \t]*=/ {
      s = $0; sub(/.*static (final )?int[ \t]+/, "", s)
      n = s; sub(/[ \t]*=.*/, "", n)
      v = s; sub(/^[^=]*=[ \t]*/, "", v); sub(/[ \t]*;.*/, "", v)
      check(n, tolower(v))
    }
    /static (final )?int\[\][ \t]*[A-Za-z0-9_]+[ \t]*=/ { a = ""; an = $0; sub(/.*int\[\][ \t]*/, "", an); sub(/[^A-Za-z0-9_].*/, "", an) }
    an != "" { a = a $0; if (a ~ /\}/) { sub(/^[^{]*\{/, "", a); sub(/\}.*/, "", a); gsub(/[ \t\r]/, "", a); check(an, tolower(a)); an = "" } }
    END { if (!bad) printf "aapt-res.sh: %d ids of %s match aapt2\n", checked, FILENAME; exit bad }' "$1"
}

# committed R classes win over aapt2's
STATUS=0
while read -r r; do
  rel=${r#"$GEN"/}
  for src in "$BASEDIR/src/main/java" "$BASEDIR/src/main/kotlin"; do
    if [ -f "$src/$rel" ]; then
      rm -f "$r"
      check_committed "$src/$rel" || STATUS=1
      break
    fi
  done
done < <(find "$GEN" -name R.java)
[ "$STATUS" = 0 ] || { echo "aapt-res.sh: a committed R.java disagrees with aapt2: pin its ids in res/values/public.xml" >&2; exit 1; }
echo "aapt-res.sh: ${#MAIN_AARS[@]} main AARs, ${#TEST_AARS[@]} test AARs, $(( ${#RES_ARGS[@]} / 2 )) res dirs, R for: $EXTRA"
