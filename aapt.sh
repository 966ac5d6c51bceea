#!/usr/bin/env bash
# Puts each AAR's classes on the class path (target/classes) and builds R and resources.ap_ with aapt.
# Argument: the framework-res.apk to link against.
set -euo pipefail
cd "$(dirname "$0")"
alvo=target
mkdir -p "$alvo/classes" "$alvo/generated-sources/r"
recursos=(-S src/main/res)
pacotes=()
for aar in "$alvo"/aars/*.aar; do
  dir="$alvo/aar/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$OLDPWD/$aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$alvo/classes" && jar xf "$OLDPWD/$j")
    done
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && recursos+=(-S "$dir/res")
  pacotes+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
rm -rf "$alvo/classes/META-INF"
extras=$(IFS=:; echo "${pacotes[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${recursos[@]}" \
  -I "$1" -J "$alvo/generated-sources/r" --extra-packages "$extras" -F "$alvo/resources.ap_"
