#!/bin/sh
# Puts the classes of every AAR dependency on the class path and compiles the app's resources with
# the AARs' resources into R classes and target/resources.ap_ (Debian's aapt).
# Arguments: AAR folder (copy-dependencies, repository layout), target folder, framework-res.apk.
set -e
aars=$1; target=$2; framework=$3
classes=$target/classes
mkdir -p "$classes" "$target/generated-sources/r"
res=""
packages="com.torvetor.business:com.quarevel.mobile.common:com.quarevel.mobile.h5core:com.quarevel.mobile.lbs"
for aar in $(find "$aars" -name '*.aar' | sort); do
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"; done
    fi
    # android-maps-utils: classes only, its resources need the Play services library.
    case "$dir" in */android-maps-utils/*) continue ;; esac
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res="$res -S $dir/res"
    if [ -s "$dir/R.txt" ]; then
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        case ":$packages:" in *":$package:"*) ;; *) packages="$packages:$package" ;; esac
    fi
done
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$packages"
