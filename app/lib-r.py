"""Writes R.java for each library (AAR) package: the library's own symbols (its R.txt) with the
values aapt gave them in the app (app R.txt). Usage: lib-r.py APP_R_TXT GEN_DIR AAR_DIR..."""
import os
import re
import sys


def read_symbols(path):
    table = {}
    with open(path) as f:
        for line in f:
            kind, typ, name, value = line.rstrip("\n").split(" ", 3)
            table[(typ, name)] = (kind, value)
    return table


app = read_symbols(sys.argv[1])
for aar in sys.argv[3:]:
    r_txt = os.path.join(aar, "R.txt")
    manifest = os.path.join(aar, "AndroidManifest.xml")
    if not os.path.isfile(r_txt) or os.path.getsize(r_txt) == 0:
        continue
    package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    classes = {}
    for typ, name in read_symbols(r_txt):
        if (typ, name) in app:
            classes.setdefault(typ, []).append((name,) + app[(typ, name)])
    out = os.path.join(sys.argv[2], *package.split("."))
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, "R.java"), "w") as f:
        f.write(f"package {package};\n\npublic final class R {{\n")
        for typ, rows in sorted(classes.items()):
            f.write(f"  public static final class {typ} {{\n")
            for name, kind, value in rows:
                java_type = "int[]" if kind == "int[]" else "int"
                f.write(f"    public static final {java_type} {name} = {value};\n")
            f.write("  }\n")
        f.write("}\n")
