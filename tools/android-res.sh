#!/usr/bin/env bash
# Resource step of the Maven build: unpacks the AAR libraries, runs Debian's aapt on the app's and
# the libraries' res, and writes the R classes. Arguments: project dir, build dir.
set -euo pipefail
base=$1 out=$2
aar=$out/aar
unp=$aar/unpacked
gen=$out/generated-sources/r
mkdir -p "$unp" "$gen" "$out/classes" "$out/test-classes" "$unp/ids/res/values"

# build-classpath writes one line, ':'-separated, without a final newline
list() { [ -s "$aar/$1" ] && tr ':' '\n' < "$aar/$1" | grep . || true; }

# $1 AAR, $2 classes dir; prints the unpacked dir
unpack() {
  local d=$unp/$(basename "$1" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -qo "$1" -d "$d"
  fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  rm -rf "$2/META-INF"
  echo "$d"
}

resdirs=() libs=()
while IFS= read -r f; do
  d=$(unpack "$f" "$out/classes")
  libs+=("$d")
  if [ -d "$d/res" ]; then
    resdirs+=(-S "$d/res")
    # aapt1 does not read aapt2's syntax
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
  fi
done < <(list main.txt)
while IFS= read -r f; do unpack "$f" "$out/classes" > /dev/null; done < <(list classes-only.txt)
while IFS= read -r f; do unpack "$f" "$out/test-classes" > /dev/null; done < <(list test.txt)

# every library id declared up front: aapt1 rejects @id/x before @+id/x
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  cat "${libs[@]/%//R.txt}" 2>/dev/null | awk '$1 == "int" && $2 == "id" {print $3}' | sort -u |
    sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'
} > "$unp/ids/res/values/aar_ids.xml"

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${resdirs[@]}" -S "$unp/ids/res" "${assets[@]}" \
  -J "$gen" --output-text-symbols "$aar" -F "$out/resources.ap_"

# one R class per library package, with the app's ids
: > "$aar/lib-r.log"
for d in "${libs[@]}"; do
  [ -f "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  mkdir -p "$gen/${pkg//.//}"
  awk -v pkg="$pkg" -v logf="$aar/lib-r.log" -f "$base/tools/lib-r.awk" \
    "$aar/R.txt" "$d/R.txt" > "$gen/${pkg//.//}/R.java"
done
