#!/usr/bin/env bash
# Puts the Android libraries (AARs, taken one by one: their POMs don't resolve here) into
# target/classes and packs the app's resources with aapt into target/app.apk for Robolectric.
# Run by the pom in generate-sources; $1 is Maven's local repository.
set -e
cd "$(dirname "$0")/target"
[ -f libs.done ] && exit 0
while read -r g v as; do for a in $as; do
  t=aar; [ "${a%:jar}" != "$a" ] && t=jar && a=${a%:jar}
  echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
done; done > deps.xml <<'LIST'
androidx.activity 1.9.3 activity activity-compose activity-ktx
androidx.annotation 1.8.1 annotation-jvm:jar
androidx.annotation 1.4.1 annotation-experimental
androidx.arch.core 2.2.0 core-common:jar core-runtime
androidx.autofill 1.0.0 autofill
androidx.collection 1.4.4 collection-jvm:jar
androidx.compose.animation 1.7.6 animation-android animation-core-android
androidx.compose.foundation 1.7.6 foundation-android foundation-layout-android
androidx.compose.material 1.6.0 material-icons-core-android
androidx.compose.material 1.7.6 material-ripple-android
androidx.compose.material3 1.3.1 material3-android
androidx.compose.runtime 1.7.6 runtime-android runtime-saveable-android
androidx.compose.ui 1.7.6 ui-android ui-geometry-android ui-graphics-android ui-test-android ui-test-junit4-android ui-text-android ui-unit-android ui-util-android
androidx.concurrent 1.2.0 concurrent-futures:jar
androidx.core 1.13.1 core core-ktx
androidx.customview 1.0.0 customview-poolingcontainer
androidx.emoji2 1.3.0 emoji2
androidx.exifinterface 1.3.7 exifinterface
androidx.graphics 1.0.1 graphics-path
androidx.lifecycle 2.8.7 lifecycle-common-jvm:jar lifecycle-livedata-core lifecycle-runtime-android lifecycle-runtime-compose-android lifecycle-runtime-ktx-android lifecycle-viewmodel-android lifecycle-viewmodel-compose-android lifecycle-viewmodel-ktx lifecycle-viewmodel-savedstate
androidx.navigation 2.8.5 navigation-common navigation-common-ktx navigation-compose navigation-runtime navigation-runtime-ktx
androidx.savedstate 1.2.1 savedstate savedstate-ktx
androidx.test 1.7.0 core runner
androidx.test 1.8.0 monitor
androidx.test.espresso 3.7.0 espresso-core espresso-idling-resource
androidx.test.ext 1.3.0 junit
androidx.test.services 1.6.0 storage
androidx.tracing 1.1.0 tracing
androidx.versionedparcelable 1.1.1 versionedparcelable
com.google.accompanist 0.32.0 accompanist-drawablepainter
io.coil-kt 2.7.0 coil coil-base coil-compose coil-compose-base
org.jetbrains.kotlinx 1.6.3 kotlinx-serialization-core-jvm:jar
org.jetbrains.kotlinx 1.8.1 kotlinx-coroutines-test-jvm:jar
org.hamcrest 1.3 hamcrest-library:jar
LIST
echo "<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>libs</artifactId><version>1</version><dependencies>$(cat deps.xml)</dependencies></project>" > libs.xml
rm -rf libs aar gen && mkdir -p gen aar
mvn -q -B -f libs.xml org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies -Dmdep.prependGroupId -DoutputDirectory=libs -Dmaven.repo.local="$1"
S=() P=()
for f in libs/*; do
  case $f in *.jar) unzip -qo "$f" -d classes; continue;; esac
  d=aar/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/<attr name="android:lStar"\/>/d' {} +
    S+=(-S "$d/res"); P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -f classes/module-info.class classes/META-INF/versions/*/module-info.class
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S ../src/main/res "${S[@]}" -F app.apk -J gen --custom-package throwaway.r --extra-packages "$(IFS=:; echo "${P[*]}")"
rm -rf gen/throwaway
javac -nowarn -d classes $(find gen -name R.java)
mkdir -p classes/com/android/tools
echo "android_resource_apk=$PWD/app.apk" > classes/com/android/tools/test_config.properties
touch libs.done
