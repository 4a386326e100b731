#!/usr/bin/env bash
# Brings first-commit files back into the build: moves every file under src/unbuilt/java to
# src/main/java, compiles, moves the first-commit files with errors back out, and repeats
# until the build compiles. Stops when a file that is not from the first commit (nor a first-commit
# file moved by git mv) has errors.
# usage: tools/unbuilt.sh [back|out]   (out: only move erroring first-commit files out)
# Files listed in tools/unbuilt-keep.txt (paths below src/unbuilt/java) stay out: other copies of a
# class that is built once, named in the README.
# Needs one ./build.sh run before (AARs and R classes in place).
set -uo pipefail
cd "$(dirname "$0")/.."
first=$(git rev-list --max-parents=0 HEAD | tail -1)
mkdir -p target
{ git diff --name-only --diff-filter=A -M "$first" HEAD; git ls-files --others --exclude-standard; } \
  | sort -u > target/new-files.txt
if [[ "${1:-back}" == back && -d src/unbuilt/java ]]; then
  (cd src/unbuilt/java && find . -type f | sed 's#^./##' | grep -vxFf ../../../tools/unbuilt-keep.txt) | while read -r f; do
    mkdir -p "src/main/java/$(dirname "$f")"; git mv -k "src/unbuilt/java/$f" "src/main/java/$f"
  done
fi
for i in $(seq 1 40); do
  log=target/unbuilt-$i.log
  rm -rf target/classes  # stale classes of moved-out files must not satisfy the compile
  mvn -B -o -Dstyle.color=never compile > "$log" 2>&1
  if grep -q 'BUILD SUCCESS' "$log"; then echo "unbuilt.sh: compiles (round $i)"; exit 0; fi
  files=$(grep -oE '^\[ERROR\] (e: )?(file://)?'"$PWD"'/src/main/java/[^:]+\.(kt|java)' "$log" \
    | sed -E 's#^\[ERROR\] (e: )?(file://)?'"$PWD"'/##' | sort -u)
  [[ -n "$files" ]] || { echo "unbuilt.sh: build fails outside src/main/java, see $log"; exit 1; }
  own=$(comm -12 <(echo "$files") target/new-files.txt)
  if [[ -n "$own" ]]; then echo "unbuilt.sh: errors in files not from the first commit (see $log):"; echo "$own"; exit 1; fi
  echo "unbuilt.sh: round $i: $(echo "$files" | wc -l) files out"
  for f in $files; do
    d=src/unbuilt/java/${f#src/main/java/}; mkdir -p "$(dirname "$d")"; git mv -k "$f" "$d"
  done
done
echo "unbuilt.sh: gave up after 40 rounds"; exit 1
