#!/usr/bin/env bash
# Compiles the app's resources with every library's into TARGET/app.ap_ (what Robolectric loads)
# and writes R.java for the app and for each library package, with the app's ids.
set -euo pipefail
main=$1; aars=$2; target=$3
gen="$target/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen" "$target/r-txt"
res_args=()
for d in "$aars"/*/res; do res_args+=(-S "$d"); done
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" "${res_args[@]}" \
  -A "$main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --output-text-symbols "$target/r-txt" -F "$target/app.ap_"
python3 "$(dirname "$0")/lib-r.py" "$target/r-txt/R.txt" "$gen" "$aars"/*/
