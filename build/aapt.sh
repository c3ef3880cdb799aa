#!/usr/bin/env bash
# Unpacks each AAR in target/aars onto the class path (target/classes) and makes R and
# target/resources.ap_ from src/main/res and the AARs' res/ with Debian's aapt.
# Arguments: the build directory, framework-res.apk, the directory for the generated R sources.
set -euo pipefail
target=$1 framework=$2 rdir=$3
classes=$target/classes
mkdir -p "$classes" "$rdir"
res=(-S src/main/res)
pkgs=()
for aar in "$target"/aars/*.aar; do
    dir=$target/aar-unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'; fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I "$framework" -J "$rdir" -F "$target/resources.ap_" ${extra:+--extra-packages "$extra"}
