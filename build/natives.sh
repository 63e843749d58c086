#!/usr/bin/env bash
# Builds the JNI stand-ins of stubs/c into target/lib<name>.so (java.library.path points there).
set -euo pipefail
target=$1; jhome=$2
base=$(cd "$(dirname "$0")/.." && pwd)
for src in "$base"/stubs/c/*.c; do
  [ -e "$src" ] || continue
  gcc -shared -fPIC -O2 -I"$jhome/include" -I"$jhome/include/linux" -o "$target/lib$(basename "$src" .c).so" "$src"
done
