#!/bin/sh
# Unpacks the .aar dependencies (a colon-separated list), gathers their classes for javac and the
# JVM, rewrites the library resources that aapt v1 refuses, and runs aapt once over the app's and
# the libraries' res/: R classes for every package, target/resources.ap_ and Robolectric's
# test_config.properties.
set -e
aars="$1"
target="$2"
base=$(cd "$(dirname "$0")/.." && pwd)
dir="$target/aars"
classes="$target/aar-classes"
gen="$target/generated-sources/r"
config="$target/robolectric-config/com/android/tools"
rm -rf "$dir" "$classes" "$gen"
mkdir -p "$dir" "$classes" "$gen" "$config" "$target/tmp"

# A library's res/ goes before those of the libraries it depends on.
rank() {
    case "$1" in
        material-*) echo 10 ;;
        constraintlayout-*) echo 20 ;;
        appcompat-resources-*) echo 40 ;;
        appcompat-*) echo 30 ;;
        viewpager2-*|recyclerview-*) echo 50 ;;
        fragment-*|activity-*) echo 60 ;;
        coordinatorlayout-*|drawerlayout-*|transition-*|cardview-*|dynamicanimation-*) echo 70 ;;
        vectordrawable-animated-*) echo 75 ;;
        core-*) echo 90 ;;
        lifecycle-*|savedstate-*) echo 95 ;;
        *) echo 80 ;;
    esac
}

list="$dir/order.txt"
: > "$list"
for aar in $(echo "$aars" | tr ':' ' '); do
    case "$aar" in *.aar) ;; *) continue ;; esac
    name=$(basename "$aar" .aar)
    out="$dir/$name"
    mkdir -p "$out"
    unzip -qo "$aar" -d "$out"
    for jar in "$out/classes.jar" "$out"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
    done
    if [ -d "$out/res" ]; then
        rm -rf "$out"/res/*-v3[0-9]* "$out"/res/*-v[4-9][0-9]*
        for f in "$out"/res/values*/*.xml; do
            [ -f "$f" ] || continue
            sed -i -e 's/<id name="\([^"]*\)"[ ]*\/>/<item type="id" name="\1"\/>/g' \
                -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
                -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
                -e 's/<dimen name="\([^"]*\)">\([0-9.]*%\)<\/dimen>/<item type="dimen" name="\1" format="fraction">\2<\/item>/g' "$f"
        done
        for f in "$out"/res/layout*/*.xml; do
            [ -f "$f" ] && sed -i 's/"@id\//"@+id\//g' "$f"
        done
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)
        echo "$(rank "$name") $out/res $pkg" >> "$list"
    fi
done

set -- -S "$base/src/main/res"
pkgs=""
for line in $(sort -n "$list" | awk '{print $2 "|" $3}'); do
    set -- "$@" -S "${line%%|*}"
    pkgs="$pkgs${pkgs:+:}${line##*|}"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "$@" \
    --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F "$target/resources.ap_"

cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=net.galsavio.toralarmlibrary
PROPS
