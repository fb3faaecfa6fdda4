#!/usr/bin/env bash
# Resource build, run by Maven at generate-sources: unpacks the AARs that
# maven-dependency-plugin copied to target/aar-deps, runs Debian's aapt on the
# manifest, src/main/res and the AARs' res, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
t=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/classes/com/android/tools"

res=() packages=()
for aar in "$t"/aar-deps/*.aar; do
	dir="$t/aar/$(basename "$aar" .aar)"
	unzip -qo "$aar" -d "$dir"
	[ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$t/classes" -x 'META-INF/*' >/dev/null 2>&1
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		res+=(-S "$dir/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
	fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
	-M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
	-I "$framework" -J "$t/generated-sources/r" \
	--extra-packages "$(IFS=:; echo "${packages[*]}")" \
	-F "$t/resources.ap_"

cat > "$t/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.security.protector.applocker
EOF
