# Build step before compiling: copies the sources to target/src, unpacks the AARs and runs Debian's aapt for R and
# the resource file.
set -e
rm -rf target/src; mkdir -p target/generated-sources/r target/classes target/aar-x; cp -r src/main/java target/src
res=(-S src/main/res); pk=(com.star.union.starunion)
for a in target/aar/*.aar; do
  n=$(basename "$a" .aar); d=target/aar-x/$n
  rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "../../../$a")
  [ -f "$d/classes.jar" ] && (cd target/classes && jar xf "../aar-x/$n/classes.jar")
  if [ -d "$d/res" ] && [ -n "$(ls -A $d/res)" ]; then
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's|<id name="([^"]*)"( */>\|></id>)|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$d/res"); pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml "${res[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_
