#!/usr/bin/env bash
# Makes R (for the app and each AAR's package) and the compiled resources with Debian's aapt.
# First it unpacks the AARs that the pom copied to AAR_DIR/main and AAR_DIR/test.
# Called by the pom: aapt.sh BASEDIR AAR_DIR R_DIR RESOURCES_AP FRAMEWORK_RES
set -euo pipefail
base=$1 aars=$2 rdir=$3 out=$4 framework=$5
for f in "$aars"/*/*.aar; do
  [ -d "${f%.aar}" ] || python3 -m zipfile -e "$f" "${f%.aar}"
done
aars=$aars/main
args=() pkgs=()
for d in "$aars"/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && args+=(-S "$d/res")
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
mkdir -p "$rdir"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${args[@]}" -A "$base/src/main/assets" \
  -I "$framework" -J "$rdir" -F "$out" --extra-packages "$extra"
