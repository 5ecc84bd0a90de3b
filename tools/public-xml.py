#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml from the given R.java.

aapt pins each resource that res/ defines to the id that R.java holds (an unpinned one would get a
wrong id), and fails on a pinned name that res/ does not define. ids.xml defines every R.id name
that the Java sources or the layouts use. Run it after adding or removing a resource.
"""
import os, re, sys

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(top, 'src/main/res')
rjava = open(os.path.join(top, 'src/main/java/com/Syrarex/Basketball/R.java')).read()

ids = {}
for cls, body in re.findall(r'public static final class (\w+) \{(.*?)\n    \}', rjava, re.S):
    for name, value in re.findall(r'public static final int (\w+) = (\d+);', body):
        ids[(cls, name)] = int(value)

used_ids = set()
for root in ('src/main/java', 'stubs/sdk'):
    for d, _, files in os.walk(os.path.join(top, root)):
        for f in files:
            if f.endswith('.java') and f != 'R.java':
                used_ids |= set(re.findall(r'R\.id\.(\w+)', open(os.path.join(d, f)).read()))

defined = set()
value_types = {'string', 'color', 'dimen', 'bool', 'integer', 'style', 'attr', 'array', 'item'}
for d in sorted(os.listdir(res)):
    path = os.path.join(res, d)
    kind = d.split('-')[0]
    for f in sorted(os.listdir(path)):
        if kind != 'values':
            defined.add((kind, f.split('.')[0]))
            if kind == 'layout':
                used_ids |= set(re.findall(r'@\+id/(\w+)', open(os.path.join(path, f)).read()))
            continue
        if f in ('public.xml', 'ids.xml'):
            continue
        text = open(os.path.join(path, f)).read()
        for tag, name in re.findall(r'<(\w+(?:-\w+)?)\s+name="([\w.]+)"', text):
            tag = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
            if tag == 'declare-styleable':
                continue
            if tag == 'item':
                m = re.search(r'<item\s+name="%s"\s+type="(\w+)"' % re.escape(name), text)
                if not m:
                    continue
                tag = m.group(1)
            defined.add((tag, name))

used_ids = sorted(n for n in used_ids if ('id', n) in ids)
defined |= {('id', n) for n in used_ids}

with open(os.path.join(res, 'values/ids.xml'), 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in used_ids:
        out.write('    <item type="id" name="%s"/>\n' % n)
    out.write('</resources>\n')

key = lambda k: (k[0], k[1].replace('.', '_'))
missing = sorted(k for k in defined if key(k) not in ids)
with open(os.path.join(res, 'values/public.xml'), 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- written by tools/public-xml.py: ids as in the given R.java -->\n<resources>\n')
    for kind, name in sorted(defined, key=lambda k: ids.get(key(k), 0)):
        if key((kind, name)) in ids:
            out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, ids[key((kind, name))]))
    out.write('</resources>\n')
if missing:
    print('not in R.java (left unpinned):', ' '.join('%s/%s' % k for k in missing))
