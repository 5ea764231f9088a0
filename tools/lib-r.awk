# Writes a library's R.java from its R.txt (second file) with the values of the app's R.txt (first
# file). Symbols the app lacks are left out and logged. Variables: pkg, logf.
FNR == NR { v = $4; for (i = 5; i <= NF; i++) v = v " " $i; val[$2 " " $3] = v; next }
{
  k = $2 " " $3
  if (!(k in val)) { print pkg ": " $0 > logf; next }
  v = val[k]
  if ($1 == "int[]") { gsub(/[{}]/, "", v); v = "{" v "}" }
  if (!($2 in seen)) { seen[$2] = 1; types[++n] = $2 }
  body[$2] = body[$2] "    public static final " $1 " " $3 " = " v ";\n"
}
END {
  print "package " pkg ";\n\npublic final class R {"
  for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", types[i], body[types[i]]
  print "}"
}
