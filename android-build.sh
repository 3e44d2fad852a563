#!/bin/sh
# Unpacks the AARs that Maven copied (classes into the class output, res/ for aapt), then runs
# Debian's aapt: R for every package the code uses, and the binary resource package that
# Robolectric reads. Arguments: the build directory, the R packages separated by ':'.
set -e
target=$1
classes=$target/classes
res_args=""
mkdir -p "$classes" "$target/generated-sources/r" "$target/android"
for aar in "$target"/aar-files/*.aar; do
  dir=$target/aars/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then (cd "$classes" && jar xf "$jar"); fi
    done
  fi
  if [ -d "$dir/res" ]; then res_args="$res_args -S $dir/res"; fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$2" \
  -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res $res_args \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/android/resources.ap_"
mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/android/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.jaldania.yymz
EOF
