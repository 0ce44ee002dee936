#!/usr/bin/env bash
# Unpacks the AndroidX AARs and the ViewPagerIndicator apklib that Maven fetched into target/aars,
# makes R with Debian's aapt, and writes the test config by which Robolectric finds the app.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/generated-sources/r $T/generated-sources/vpi
mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/generated-sources/vpi/com/viewpagerindicator
res=() packages=()
for f in $T/aars/*.aar $T/aars/*.apklib; do
  d=$T/aar-x/$(basename "$f")
  unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# ViewPagerIndicator's pager classes, made to take androidx's ViewPager
for c in CirclePageIndicator PageIndicator; do
  sed -e 's/android\.support\.v4\.view\.ViewPager/androidx.viewpager.widget.ViewPager/' \
      -e 's/android\.support\.v4\.view\.PagerAdapter/androidx.viewpager.widget.PagerAdapter/' \
      -e 's/android\.support\.v4\.view\./androidx.core.view./' \
      $T/aar-x/library-2.4.1.apklib/src/com/viewpagerindicator/$c.java > $T/generated-sources/vpi/com/viewpagerindicator/$c.java
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets -I $FRAMEWORK -F $T/resources.ap_ --extra-packages "$extra"
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.ralvelor.quran
PROPS
