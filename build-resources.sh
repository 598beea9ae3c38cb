#!/bin/bash
# Android resource build, run by Maven before compiling: unpacks the AAR libraries (their classes go
# to target/classes), links the app's and the libraries' resources with aapt2 into one resource APK
# for Robolectric, generates the libraries' R classes, keeps the committed ids of R.java, and makes
# the certificate of the backend stand-in (stubs/) for the host names in stubs/hosts.
set -euo pipefail
T=target
W=$T/aapt
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$W"
mkdir -p "$W/gen" "$W/flat" "$W/lstar/res/values" "$T/classes" "$T/test-classes/com/android/tools"

overlays=()
packages=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$W/aar/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    unzip -q -o "$dir/classes.jar" -d "$T/classes"
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
    done
    [ -d "$dir/res" ] || continue
    # This aapt2 predates API 30+ resources and <macro>: drop the former, inline the latter
    rm -rf "$dir"/res/*-v3[0-9]*
    if grep -rq '<macro ' "$dir/res"; then
        export MACROS=$(grep -rhoP '<macro name="[^"]+">[^<]*' "$dir/res" | sed 's/<macro name="\([^"]*\)">/\1=/')
        grep -rlE '<macro |@macro/' "$dir/res" | xargs perl -0777 -i -pe '
            BEGIN { %m = map { split /=/, $_, 2 } split /\n/, $ENV{MACROS} }
            s{[ \t]*<macro name="[^"]+">[^<]*</macro>\n?}{}g; 1 while s{\@macro/([\w.]+)}{$m{$1}}g'
    fi
    aapt2 compile --dir "$dir/res" -o "$W/flat/$name.zip"
    overlays+=(-R "$W/flat/$name.zip")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

for aar in "$T"/test-aars/*.aar; do
    unzip -q -o -j "$aar" classes.jar -d "$W/test-aar"
    unzip -q -o "$W/test-aar/classes.jar" -d "$T/test-classes"
done

# android:attr/lStar (API 31) is missing from the framework-res.apk that aapt2 links against
cat > "$W/lstar/AndroidManifest.xml" <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
cat > "$W/lstar/res/values/lstar.xml" <<'XML'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M "$W/lstar/AndroidManifest.xml" -S "$W/lstar/res" -I "$FRAMEWORK" -F "$W/lstar.apk"

# Every resource named in the committed R classes keeps the id written there
awk '/static final class/ { type = $5 }
     type != "styleable" && /public static int [A-Za-z0-9_]+ *=/ {
         name = $4; id = $NF; sub(/;/, "", id)
         if (type == "style") gsub(/_/, ".", name)
         printf "com.example.dabanet:%s/%s = 0x%08x\n", type, name, id
     }' src/main/java/com/example/dabanet/R.java src/main/java/androidx/viewpager/R.java > "$W/stable-ids.txt"

sed 's/\${applicationId}/com.example.dabanet/g' src/main/AndroidManifest.xml > "$W/AndroidManifest.xml"
aapt2 compile --dir src/main/res -o "$W/flat/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I "$FRAMEWORK" -I "$W/lstar.apk" --auto-add-overlay --manifest "$W/AndroidManifest.xml" \
    --java "$W/gen" --extra-packages "$extra" --stable-ids "$W/stable-ids.txt" -A src/main/assets \
    -o "$T/resources.ap_" "${overlays[@]}" -R "$W/flat/app.zip"
rm -f "$W/gen/com/example/dabanet/R.java" "$W/gen/androidx/viewpager/R.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/$W/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.example.dabanet
PROPS

# Self-signed certificate of the backend stand-in, for every host name in stubs/hosts
if [ ! -f "$T/stand-in.p12" ]; then
    names=$(awk '{ for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' stubs/hosts)
    keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend.example \
        -ext "san=$names" -keystore "$T/stand-in.p12" -storetype PKCS12 -storepass dabanet -keypass dabanet 2>/dev/null
fi
