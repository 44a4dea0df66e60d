# Builds the app and runs its tests under Robolectric
set -e
npm ci
mvn -q dependency:copy-dependencies
C=node_modules/@capacitor/android/capacitor/src/main
T=target
P=com.getcapacitor.android
mkdir -p $T/src
cp -r src/main/java/. $C/java/. $T/src
# each AAR: classes, compiled res, R package
for a in $T/dependency/*.aar; do
  unzip -oq $a -d $a.d
  unzip -oq $a.d/classes.jar -d $T/classes
  [ -d $a.d/res ] && aapt2 compile --dir $a.d/res -o $a.zip
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $a.d/AndroidManifest.xml)
done
aapt2 compile --dir $C/res -o $T/c.zip
aapt2 compile --dir src/main/res -o $T/a.zip
aapt2 link -o $T/app.ap_ -I $T/dependency/android-all-*.jar \
  --manifest src/main/AndroidManifest.xml $T/*.zip $T/dependency/*.zip \
  -A src/main/assets -A $C/assets --java $T/src \
  --custom-package com.getcapacitor.android --extra-packages $P
mvn test
