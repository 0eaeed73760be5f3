#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin). "main": unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes into target/classes and makes R and target/resources.ap_ with
# aapt 1. "test": puts the classes of the test-only AARs (target/aars-test) into target/test-classes.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target

if [ "$1" = test ]; then
    mkdir -p $t/test-classes
    for aar in $t/aars-test/*.aar; do
        [ -e "$t/aars/$(basename "$aar")" ] && continue
        unzip -qo -p "$aar" classes.jar > $t/test.jar
        unzip -qo $t/test.jar -d $t/test-classes
    done
    rm -rf $t/test.jar $t/test-classes/META-INF
    exit 0
fi

rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/generated-sources/r
res=()
packages=()
for aar in $t/aars/*.aar; do
    dir=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes
    done
    if [ -d "$dir/res" ]; then
        # aapt 2 syntax that aapt 1 lacks.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' \
            -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

rm -rf $t/classes/META-INF
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    --extra-packages "$extra" -F $t/resources.ap_
