#!/usr/bin/env bash
# Settles build-excludes.txt: compiles, adds each file that fails to the list, and again until green.
# With --retry, first takes back every listed file (to see what compiles now). Usage: build/settle.sh [--retry]
set -uo pipefail
cd "$(dirname "$0")/.."
LIST=build-excludes.txt
[ "${1:-}" = --retry ] && : > "$LIST"
for round in $(seq 1 60); do
  # the project's own classes of the last round go (prepare.sh copies the library and R classes back)
  rm -rf target/classes
  mvn -o -q -B compile > target-settle.log 2>&1 && {
    echo "green after $round rounds: $(grep -c . $LIST) files listed"; rm -f target-settle.log
    back="$(git diff -U0 HEAD -- "$LIST" 2>/dev/null | grep -E '^\+[^+]' | cut -c2-)"
    [ -n "$back" ] && printf 'listed again although HEAD builds them (mend the cause):\n%s\n' "$back"
    exit 0; }
  bad="$(grep -oE '^\[ERROR\] (file://)?[^ ]*/target/src/[^ :]+\.(kt|java)' target-settle.log | sed -E 's|.*/target/src/||' | sort -u)"
  if [ -z "$bad" ]; then echo "build fails with no file to list:"; grep ERROR target-settle.log | head -20; exit 1; fi
  echo "round $round: $(echo "$bad" | wc -l) more files fail"
  { cat "$LIST"; echo "$bad"; } | sort -u > "$LIST.new" && mv "$LIST.new" "$LIST"
done
exit 1
