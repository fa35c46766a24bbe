#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources):
# puts each AAR's classes on the class path, then links the app's and the AARs' resources
# with Debian's aapt into R.java for every package and the resource package Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi

T=target
RES_ARGS=(-S src/main/res)
ASSET_ARGS=(-A src/main/assets)
PACKAGES=com.alritec.commonlib:com.zxy.videolib:com.zxy.gensee:com.example.paylib
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"

extract() { # extract AAR into-folder
    local name dir
    name=$(basename "$1" .aar)
    dir="$T/aar/x/$name"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    if [ -d "$dir/assets" ]; then
        ASSET_ARGS+=(-A "$dir/assets")
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
        PACKAGES+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
}

for aar in "$T"/aar/main/*.aar; do
    extract "$aar" "$T/classes"
done
for aar in "$T"/aar/test/*.aar; do
    [ -f "$T/aar/main/$(basename "$aar")" ] || extract "$aar" "$T/test-classes"
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
    -I "$FRAMEWORK" --extra-packages "$PACKAGES" \
    -J "$T/generated-sources/r" -F "$T/app.ap_"
