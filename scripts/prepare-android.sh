#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): makes the AARs usable without
# Gradle. Unpacks every AAR Maven resolved (target/aars-*.txt, in resolution order), puts their
# classes on the class paths (target/classes, test-only ones in target/test-classes), and runs
# Debian's aapt once over the app's and the AARs' resources: R.java for the app and each library
# package, and the resource package target/screenrecord.ap_ that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aars $T/classes $T/test-classes $T/generated-sources/aapt

main_aars=$(tr ':' '\n' < $T/aars-main.txt | grep -v '^$' || true)
test_aars=$(tr ':' '\n' < $T/aars-test.txt | grep -v '^$' || true)

unpack() { # aar, classes dir
    local aar=$1 out=$T/aars/$(basename "$1" .aar)
    if [ ! -f "$out/.done" ]; then
        rm -rf "$out"; mkdir -p "$out"
        unzip -q -o "$aar" -d "$out"
        # aapt v1 rejects <id name=.../> in values: rewrite as <item type="id" .../>
        if [ -d "$out/res" ]; then
            grep -rl '<id name=' "$out/res" | xargs -r sed -i 's/<id name=\("[^"]*"\)\s*\/>/<item type="id" name=\1\/>/g' || true
        fi
        touch "$out/.done"
    fi
    for jar in "$out/classes.jar" "$out"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -d "$2"
    done
    return 0
}

res_args=() packages=()
for aar in $main_aars; do
    unpack "$aar" $T/classes
    dir=$T/aars/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in $test_aars; do
    grep -qxF "$aar" <<< "$main_aars" || unpack "$aar" $T/test-classes
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
    -I $FRAMEWORK --extra-packages "$extra" \
    -J $T/generated-sources/aapt -F $T/screenrecord.ap_
