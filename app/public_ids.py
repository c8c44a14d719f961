"""Writes src/main/res/values/public.xml: every resource that the given R classes
(com.neusoft.nbdiscovery.R, com.neusoft.tmcpaysdk.R) name and that src/main/res defines
keeps the id those classes give it (their code has the values compiled in).
Ids that layouts create with @+id get an <item type="id"/> too, as aapt asks for one.
Run it after adding or removing resources: python3 app/public_ids.py"""
import os, re, xml.etree.ElementTree as ET

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
RES = os.path.join(ROOT, "src/main/res")
GIVEN = ["src/main/java/com/neusoft/nbdiscovery/R.java", "src/main/java/com/neusoft/tmcpaysdk/R.java"]
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "attr": "attr",
              "bool": "bool", "integer": "integer", "array": "array", "string-array": "array",
              "integer-array": "array", "plurals": "plurals", "drawable": "drawable"}


def given_ids():
    ids = {}
    for path in GIVEN:
        kind = None
        for line in open(os.path.join(ROOT, path), encoding="utf-8"):
            m = re.match(r"\s*public static final class (\w+)", line)
            if m:
                kind = m.group(1)
                continue
            m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
            if m and kind != "styleable":
                ids[(kind, m.group(1))] = int(m.group(2), 0)
    return ids


def defined():
    names, made_ids = set(), set()
    for folder in sorted(os.listdir(RES)):
        kind = folder.split("-")[0]
        for name in sorted(os.listdir(os.path.join(RES, folder))):
            path = os.path.join(RES, folder, name)
            if kind != "values":
                names.add((kind, name.split(".")[0]))
            if not name.endswith(".xml") or name == "public.xml":
                continue
            text = open(path, encoding="utf-8").read()
            made_ids.update(re.findall(r'@\+id/(\w+)', text))
            if kind != "values":
                continue
            for el in ET.fromstring(text).iter():
                tag = el.tag
                if tag == "item" and el.get("type"):
                    tag = el.get("type")
                if tag in VALUE_TAGS and el.get("name"):
                    names.add((VALUE_TAGS[tag], el.get("name").replace(".", "_")))
                elif tag == "id" and el.get("name"):
                    names.add(("id", el.get("name")))
    return names, made_ids


def main():
    ids = given_ids()
    names, made_ids = defined()
    real = {}
    for folder in os.listdir(RES):
        if folder.startswith("values"):
            for name in os.listdir(os.path.join(RES, folder)):
                if name.endswith(".xml") and name != "public.xml":
                    for el in ET.parse(os.path.join(RES, folder, name)).getroot().iter():
                        if el.tag == "style" and el.get("name"):
                            real[el.get("name").replace(".", "_")] = el.get("name")
    lines = ['<?xml version="1.0" encoding="utf-8"?>',
             "<!-- Written by app/public_ids.py from the given R classes; do not edit by hand. -->", "<resources>"]
    for kind, name in sorted(ids, key=lambda k: ids[k]):
        if kind == "id" and name in made_ids and ("id", name) not in names:
            lines.append('    <item type="id" name="%s"/>' % name)
    for kind, name in sorted(ids, key=lambda k: ids[k]):
        if (kind, name) in names or (kind == "id" and name in made_ids):
            shown = real.get(name, name) if kind == "style" else name
            lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, shown, ids[(kind, name)]))
    lines.append("</resources>")
    with open(os.path.join(RES, "values/public.xml"), "w", encoding="utf-8") as f:
        f.write("\n".join(lines) + "\n")


main()
