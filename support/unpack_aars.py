"""Unpacks the classes of the copied AARs and jars into target/classes; androidx.test:monitor's into target/monitor.jar."""
import io, os, sys, zipfile

target = sys.argv[1]
aars = os.path.join(target, "aars")
classes = os.path.join(target, "classes")
for name in sorted(os.listdir(aars)):
    path = os.path.join(aars, name)
    if name.endswith(".aar"):
        with zipfile.ZipFile(path) as aar:
            if "classes.jar" not in aar.namelist():
                continue
            data = aar.read("classes.jar")
    elif name.endswith(".jar"):
        with open(path, "rb") as f:
            data = f.read()
    else:
        continue
    if name.startswith("androidx.test."):
        with open(os.path.join(target, "monitor.jar"), "wb") as f:
            f.write(data)
        continue
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.namelist():
            if entry.endswith(".class"):
                jar.extract(entry, classes)
