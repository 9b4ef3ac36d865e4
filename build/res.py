"""Resource helpers for aapt-resources.sh.
  fix <target>            rewrites the libraries' res copies into what aapt v1 reads
  public <base> <target>  writes public.xml pinning each resource to the id R.java gives it
  check <base> <target>   fails when a pinned R.java field differs from the linked table; writes the library R classes
"""
import glob, os, re, subprocess, sys

def fix(target):
    extra = os.path.join(target, 'aapt', 'extra', 'values')
    with open(os.path.join(extra, 'lstar.xml'), 'w') as f:
        f.write('<resources><attr name="android_lStar" format="float"/></resources>\n')
    for path in glob.glob(os.path.join(target, 'aapt-res', '*', 'res', '*', '*.xml')):
        folder = os.path.basename(os.path.dirname(path))
        s = open(path, encoding='utf-8').read()
        o = s
        if folder.startswith('values'):
            s = re.sub(r'<id\s+name=', '<item type="id" name=', s)
            s = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', s)
            s = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', s)
            s = re.sub(r'<dimen (name="[^"]+">[\d.]+%</)dimen>', r'<item type="dimen" format="fraction" \1item>', s)
            s = s.replace('<attr name="android:lStar"/>', '<attr name="android_lStar"/>')
        else:
            s = s.replace('="@id/', '="@+id/')
        if s != o:
            open(path, 'w', encoding='utf-8').write(s)


def r_java(base):
    """(type, field) -> id of the app's R.java, styleable left out."""
    s = open(os.path.join(base, 'src/main/java/com/melririx/app/R.java'), encoding='utf-8').read()
    out, cls = {}, None
    for line in s.split('\n'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            cls = m.group(1)
            continue
        m = re.match(r'\s*public static int (\w+) = (0x[0-9a-fA-F]+|\d+);', line)
        if m and cls != 'styleable':
            out[(cls, m.group(1))] = int(m.group(2), 0)
    return out


def symbols(path):
    """R.txt -> {(type, name): value}, styleables as lists."""
    out = {}
    for line in open(path):
        kind, typ, name, value = line.strip().split(' ', 3)
        out[(typ, name)] = value
    return out


def public(base, target):
    """Pins every R.java entry that the linked table has (anim aside: aapt v1 keeps slot 0x01 for attr),
    and one entry of each other type to a free slot, so that no type takes slot 0x01."""
    dump = subprocess.run(['aapt', 'dump', 'resources', os.path.join(target, 'aapt/pass1.ap_')],
                          capture_output=True, text=True, check=True).stdout
    names = {}
    for typ, name in re.findall(r'spec resource 0x\w+ [\w.]+:(\w+)/(\S+):', dump):
        names[(typ, name.replace('.', '_'))] = name
    pins = {(t, names[(t, n)]): v for (t, n), v in r_java(base).items() if t != 'anim' and (t, n) in names}
    used = {v >> 16 & 0xff for v in pins.values()}
    free = (i for i in range(2, 0x100) if i not in used)
    for typ in sorted({t for t, _ in names} - {t for t, _ in pins}):
        pins[(typ, min(real for (t, _), real in names.items() if t == typ))] = 0x7f000000 | next(free) << 16
    lines = ['<resources>']
    for (typ, name), v in sorted(pins.items()):
        if typ == 'id':
            lines.append(f'  <item type="id" name="{name}"/>')
        lines.append(f'  <public type="{typ}" name="{name}" id="0x{v:08x}"/>')
    lines.append('</resources>')
    with open(os.path.join(target, 'aapt/extra/values/public.xml'), 'w') as f:
        f.write('\n'.join(lines) + '\n')


def check(base, target):
    linked = symbols(os.path.join(target, 'aapt/pass2/R.txt'))
    r = r_java(base)
    bad = [f'{t}.{n}: R.java 0x{v:08x}, linked {linked[(t, n)]}' for (t, n), v in r.items()
           if t != 'anim' and (t, n) in linked and int(linked[(t, n)], 0) != v]
    if bad:
        sys.exit('R.java and the linked resources disagree:\n' + '\n'.join(bad))
    for txt in glob.glob(os.path.join(target, 'aar-exploded', '*', 'R.txt')):
        manifest = open(os.path.join(os.path.dirname(txt), 'AndroidManifest.xml'), encoding='utf-8').read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        own = symbols(txt) if os.path.getsize(txt) else {}
        if not own:
            continue
        types = {}
        for (typ, name) in own:
            if (typ, name) in linked:
                kind = 'int[]' if linked[(typ, name)].startswith('{') else 'int'
                types.setdefault(typ, []).append(f'        public static final {kind} {name} = {linked[(typ, name)]};')
        out = os.path.join(target, 'generated-sources/aapt', *package.split('.'))
        os.makedirs(out, exist_ok=True)
        with open(os.path.join(out, 'R.java'), 'w') as f:
            f.write(f'package {package};\n\npublic final class R {{\n')
            for typ, fields in sorted(types.items()):
                f.write(f'    public static final class {typ} {{\n' + '\n'.join(sorted(fields)) + '\n    }\n')
            f.write('}\n')


if __name__ == '__main__':
    {'fix': fix, 'public': public, 'check': check}[sys.argv[1]](*sys.argv[2:])
