#!/usr/bin/env bash
# Until every package compiles, only the paths of the pom's compile.set are compiled:
#   compile-set.sh BASEDIR BUILD_DIR "PATH ..."
# links each listed file (or every file under a listed folder) of src/main/java/com/briledor/android
# into BUILD_DIR/compile-set, the main source root.
set -euo pipefail
BASEDIR=$1
OUT=$2/compile-set
SRC=$BASEDIR/src/main/java
PKG=com/briledor/android
rm -rf "$OUT"; mkdir -p "$OUT"
for entry in $3; do
  path=$SRC/$PKG/$entry
  [ -e "$path" ] || { echo "compile-set.sh: $PKG/$entry not found" >&2; exit 1; }
  find "$path" -type f \( -name '*.kt' -o -name '*.java' \) | while read -r f; do
    rel=${f#"$SRC"/}
    mkdir -p "$OUT/$(dirname "$rel")"
    ln -sf "$f" "$OUT/$rel"
  done
done
echo "compile-set.sh: $(find "$OUT" -type l | wc -l) files"
