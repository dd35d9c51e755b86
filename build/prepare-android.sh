#!/bin/sh
# Unpacks the AARs that Maven copied to target/aars (classes onto the class path, res for aapt)
# and makes R and the resources apk with Debian's aapt, for Robolectric's binary resource mode.
# Called by exec-maven-plugin in generate-sources: prepare-android.sh <basedir> <target>
set -e
base=$1
target=$2
app=$base/002_tekken3/src/main
work=$target/aar-unpacked
# the key and certificate of StubServer's HTTPS port, which the tests' JVM also trusts (surefire's argLine)
mkdir -p "$target"
[ -f "$target/stub-server.p12" ] || keytool -genkeypair -keystore "$target/stub-server.p12" -storepass stubserver \
    -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=gamedata.example \
    -ext SAN=dns:gamedata.example,dns:downloads.example,dns:apps.example
# nothing to do while the resources apk is newer than every input
if [ -f "$target/resources.ap_" ] && [ -z "$(find "$app/res" "$app/assets" "$app/AndroidManifest.xml" \
        "$target/aars" -newer "$target/resources.ap_" | head -n 1)" ]; then
    exit 0
fi
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack() { # aar folder, classes folder
    for aar in "$1"/*.aar; do
        [ -f "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dir=$work/$name
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
        done
        if [ "$2" = "$target/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
            echo "$dir/res" >> "$work/res-dirs"
        fi
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        # an R is made only for the packages whose own classes read it
        if [ -n "$pkg" ] && unzip -l "$dir/classes.jar" >/dev/null 2>&1; then
            path=$(echo "$pkg" | tr . /)
            if unzip -p "$dir/classes.jar" | grep -aq "$path/R\\$"; then
                echo "$pkg" >> "$work/packages"
            fi
        fi
    done
}
: > "$work/res-dirs"
: > "$work/packages"
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes"

set -- -S "$app/res"
while read -r res; do set -- "$@" -S "$res"; done < "$work/res-dirs"
extra=$(sort -u "$work/packages" | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$app/AndroidManifest.xml" "$@" \
    --extra-packages "$extra" \
    -A "$app/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$app/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.privatro.tekken3
PROPS
