/*
 * Holds a flat table of integer status codes as package-private static final constants, for use by
 * other classes in the Snow package. There is no behavior: callers read these names directly,
 * typically to compare against a code or as switch case labels, which is possible because each one
 * is a compile-time constant. Apart from the low values 0 to 17 and 100, the codes fall into
 * blocks whose decimal bases step by one thousand from 1000 to 18000, and each block counts upward
 * from its base, with gaps. The numeric suffix on each name is a running index in declaration
 * order, not the code value.
 */
package Snow;

/**
 * Only static fields are declared, so nothing here needs an instance. Because each field is a
 * constant expression, the compiler copies its value into every class that uses it, so changing a
 * value here means recompiling those users too, or they keep the old number.
 */
class StatusCodes {
    /**
     * Lowest group: suffixes 1 to 18 map to values 0 through 17 (0x0 to 0x11), each name's value
     * being one less than its suffix, except at the pair noted below.
     */
    final static int STATUS_1 = 0x0;
    final static int STATUS_2 = 0x1;
    final static int STATUS_3 = 0x2;
    final static int STATUS_4 = 0x3;
    final static int STATUS_5 = 0x4;
    final static int STATUS_6 = 0x5;
    final static int STATUS_7 = 0x6;
    final static int STATUS_8 = 0x7;
    final static int STATUS_9 = 0x8;
    final static int STATUS_10 = 0x9;
    final static int STATUS_11 = 0xa;
    final static int STATUS_12 = 0xb;
    final static int STATUS_13 = 0xc;
    /**
     * Names and values cross here: STATUS_14 is 14 (0xe) and STATUS_15 is 13 (0xd), so neither a
     * name's suffix nor its position can be used to derive its value or an ordering.
     */
    final static int STATUS_14 = 0xe;
    final static int STATUS_15 = 0xd;
    final static int STATUS_16 = 0xf;
    final static int STATUS_17 = 0x10;
    final static int STATUS_18 = 0x11;
    /**
     * 0x64 is 100, a single code standing apart between the low group and the first thousand
     * block.
     */
    final static int STATUS_19 = 0x64;
    /**
     * Block based at 1000 (0x3e8), running without gaps to 1037 (0x40d) at STATUS_57, so its
     * offset is suffix minus 20; for example STATUS_30 is 0x3f2, which is 1010.
     */
    final static int STATUS_20 = 0x3e8;
    final static int STATUS_21 = 0x3e9;
    final static int STATUS_22 = 0x3ea;
    final static int STATUS_23 = 0x3eb;
    final static int STATUS_24 = 0x3ec;
    final static int STATUS_25 = 0x3ed;
    final static int STATUS_26 = 0x3ee;
    final static int STATUS_27 = 0x3ef;
    final static int STATUS_28 = 0x3f0;
    final static int STATUS_29 = 0x3f1;
    final static int STATUS_30 = 0x3f2;
    final static int STATUS_31 = 0x3f3;
    final static int STATUS_32 = 0x3f4;
    final static int STATUS_33 = 0x3f5;
    final static int STATUS_34 = 0x3f6;
    final static int STATUS_35 = 0x3f7;
    final static int STATUS_36 = 0x3f8;
    final static int STATUS_37 = 0x3f9;
    final static int STATUS_38 = 0x3fa;
    final static int STATUS_39 = 0x3fb;
    final static int STATUS_40 = 0x3fc;
    final static int STATUS_41 = 0x3fd;
    final static int STATUS_42 = 0x3fe;
    final static int STATUS_43 = 0x3ff;
    final static int STATUS_44 = 0x400;
    final static int STATUS_45 = 0x401;
    final static int STATUS_46 = 0x402;
    final static int STATUS_47 = 0x403;
    final static int STATUS_48 = 0x404;
    final static int STATUS_49 = 0x405;
    final static int STATUS_50 = 0x406;
    final static int STATUS_51 = 0x407;
    final static int STATUS_52 = 0x408;
    final static int STATUS_53 = 0x409;
    final static int STATUS_54 = 0x40a;
    final static int STATUS_55 = 0x40b;
    final static int STATUS_56 = 0x40c;
    final static int STATUS_57 = 0x40d;
    /**
     * Block based at 2000 (0x7d0), contiguous through 2010 (0x7da).
     */
    final static int STATUS_58 = 0x7d0;
    final static int STATUS_59 = 0x7d1;
    final static int STATUS_60 = 0x7d2;
    final static int STATUS_61 = 0x7d3;
    final static int STATUS_62 = 0x7d4;
    final static int STATUS_63 = 0x7d5;
    final static int STATUS_64 = 0x7d6;
    final static int STATUS_65 = 0x7d7;
    final static int STATUS_66 = 0x7d8;
    final static int STATUS_67 = 0x7d9;
    final static int STATUS_68 = 0x7da;
    /**
     * Only two codes in the 3000 block: 3000 and 3001.
     */
    final static int STATUS_69 = 0xbb8;
    final static int STATUS_70 = 0xbb9;
    /**
     * The 4000 block starts at 4003 (0xfa3), not at its base, and runs contiguously to 4056
     * (0xfd8) at STATUS_124.
     */
    final static int STATUS_71 = 0xfa3;
    final static int STATUS_72 = 0xfa4;
    final static int STATUS_73 = 0xfa5;
    final static int STATUS_74 = 0xfa6;
    final static int STATUS_75 = 0xfa7;
    final static int STATUS_76 = 0xfa8;
    final static int STATUS_77 = 0xfa9;
    final static int STATUS_78 = 0xfaa;
    final static int STATUS_79 = 0xfab;
    final static int STATUS_80 = 0xfac;
    final static int STATUS_81 = 0xfad;
    final static int STATUS_82 = 0xfae;
    final static int STATUS_83 = 0xfaf;
    final static int STATUS_84 = 0xfb0;
    final static int STATUS_85 = 0xfb1;
    final static int STATUS_86 = 0xfb2;
    final static int STATUS_87 = 0xfb3;
    final static int STATUS_88 = 0xfb4;
    final static int STATUS_89 = 0xfb5;
    final static int STATUS_90 = 0xfb6;
    final static int STATUS_91 = 0xfb7;
    final static int STATUS_92 = 0xfb8;
    final static int STATUS_93 = 0xfb9;
    final static int STATUS_94 = 0xfba;
    final static int STATUS_95 = 0xfbb;
    final static int STATUS_96 = 0xfbc;
    final static int STATUS_97 = 0xfbd;
    final static int STATUS_98 = 0xfbe;
    final static int STATUS_99 = 0xfbf;
    final static int STATUS_100 = 0xfc0;
    final static int STATUS_101 = 0xfc1;
    final static int STATUS_102 = 0xfc2;
    final static int STATUS_103 = 0xfc3;
    final static int STATUS_104 = 0xfc4;
    final static int STATUS_105 = 0xfc5;
    final static int STATUS_106 = 0xfc6;
    final static int STATUS_107 = 0xfc7;
    final static int STATUS_108 = 0xfc8;
    final static int STATUS_109 = 0xfc9;
    final static int STATUS_110 = 0xfca;
    final static int STATUS_111 = 0xfcb;
    final static int STATUS_112 = 0xfcc;
    final static int STATUS_113 = 0xfcd;
    final static int STATUS_114 = 0xfce;
    final static int STATUS_115 = 0xfcf;
    final static int STATUS_116 = 0xfd0;
    final static int STATUS_117 = 0xfd1;
    final static int STATUS_118 = 0xfd2;
    final static int STATUS_119 = 0xfd3;
    final static int STATUS_120 = 0xfd4;
    final static int STATUS_121 = 0xfd5;
    final static int STATUS_122 = 0xfd6;
    final static int STATUS_123 = 0xfd7;
    final static int STATUS_124 = 0xfd8;
    /**
     * Second group in the four-thousands, from 4499 (0x1193) contiguously to 4534 (0x11b6) at
     * STATUS_160; it does not start on a hundred.
     */
    final static int STATUS_125 = 0x1193;
    final static int STATUS_126 = 0x1194;
    final static int STATUS_127 = 0x1195;
    final static int STATUS_128 = 0x1196;
    final static int STATUS_129 = 0x1197;
    final static int STATUS_130 = 0x1198;
    final static int STATUS_131 = 0x1199;
    final static int STATUS_132 = 0x119a;
    final static int STATUS_133 = 0x119b;
    final static int STATUS_134 = 0x119c;
    final static int STATUS_135 = 0x119d;
    final static int STATUS_136 = 0x119e;
    final static int STATUS_137 = 0x119f;
    final static int STATUS_138 = 0x11a0;
    final static int STATUS_139 = 0x11a1;
    final static int STATUS_140 = 0x11a2;
    final static int STATUS_141 = 0x11a3;
    final static int STATUS_142 = 0x11a4;
    final static int STATUS_143 = 0x11a5;
    final static int STATUS_144 = 0x11a6;
    final static int STATUS_145 = 0x11a7;
    final static int STATUS_146 = 0x11a8;
    final static int STATUS_147 = 0x11a9;
    final static int STATUS_148 = 0x11aa;
    final static int STATUS_149 = 0x11ab;
    final static int STATUS_150 = 0x11ac;
    final static int STATUS_151 = 0x11ad;
    final static int STATUS_152 = 0x11ae;
    final static int STATUS_153 = 0x11af;
    final static int STATUS_154 = 0x11b0;
    final static int STATUS_155 = 0x11b1;
    final static int STATUS_156 = 0x11b2;
    final static int STATUS_157 = 0x11b3;
    final static int STATUS_158 = 0x11b4;
    final static int STATUS_159 = 0x11b5;
    final static int STATUS_160 = 0x11b6;
    /**
     * These two are out of value order: 0x1153 is 4435 and 0x1165 is 4453, both below the 4499
     * start just above, so any lookup that bisects these fields by declaration order would miss
     * them.
     */
    final static int STATUS_161 = 0x1153;
    final static int STATUS_162 = 0x1165;
    /**
     * The sequence resumes at 4537 (0x11b9) and runs to 4557 (0x11cd); 4535 and 4536 have no name.
     */
    final static int STATUS_163 = 0x11b9;
    final static int STATUS_164 = 0x11ba;
    final static int STATUS_165 = 0x11bb;
    final static int STATUS_166 = 0x11bc;
    final static int STATUS_167 = 0x11bd;
    final static int STATUS_168 = 0x11be;
    final static int STATUS_169 = 0x11bf;
    final static int STATUS_170 = 0x11c0;
    final static int STATUS_171 = 0x11c1;
    final static int STATUS_172 = 0x11c2;
    final static int STATUS_173 = 0x11c3;
    final static int STATUS_174 = 0x11c4;
    final static int STATUS_175 = 0x11c5;
    final static int STATUS_176 = 0x11c6;
    final static int STATUS_177 = 0x11c7;
    final static int STATUS_178 = 0x11c8;
    final static int STATUS_179 = 0x11c9;
    final static int STATUS_180 = 0x11ca;
    final static int STATUS_181 = 0x11cb;
    final static int STATUS_182 = 0x11cc;
    final static int STATUS_183 = 0x11cd;
    /**
     * Block based at 5000 (0x1388), contiguous through 5007.
     */
    final static int STATUS_184 = 0x1388;
    final static int STATUS_185 = 0x1389;
    final static int STATUS_186 = 0x138a;
    final static int STATUS_187 = 0x138b;
    final static int STATUS_188 = 0x138c;
    final static int STATUS_189 = 0x138d;
    final static int STATUS_190 = 0x138e;
    final static int STATUS_191 = 0x138f;
    /**
     * Block based at 6000 (0x1770), contiguous through 6004.
     */
    final static int STATUS_192 = 0x1770;
    final static int STATUS_193 = 0x1771;
    final static int STATUS_194 = 0x1772;
    final static int STATUS_195 = 0x1773;
    final static int STATUS_196 = 0x1774;
    /**
     * Block based at 7000 (0x1b58), contiguous through 7005.
     */
    final static int STATUS_197 = 0x1b58;
    final static int STATUS_198 = 0x1b59;
    final static int STATUS_199 = 0x1b5a;
    final static int STATUS_200 = 0x1b5b;
    final static int STATUS_201 = 0x1b5c;
    final static int STATUS_202 = 0x1b5d;
    /**
     * Block based at 8000 (0x1f40), contiguous through 8013 (0x1f4d).
     */
    final static int STATUS_203 = 0x1f40;
    final static int STATUS_204 = 0x1f41;
    final static int STATUS_205 = 0x1f42;
    final static int STATUS_206 = 0x1f43;
    final static int STATUS_207 = 0x1f44;
    final static int STATUS_208 = 0x1f45;
    final static int STATUS_209 = 0x1f46;
    final static int STATUS_210 = 0x1f47;
    final static int STATUS_211 = 0x1f48;
    final static int STATUS_212 = 0x1f49;
    final static int STATUS_213 = 0x1f4a;
    final static int STATUS_214 = 0x1f4b;
    final static int STATUS_215 = 0x1f4c;
    final static int STATUS_216 = 0x1f4d;
    /**
     * Block based at 9000 (0x2328), contiguous through 9007.
     */
    final static int STATUS_217 = 0x2328;
    final static int STATUS_218 = 0x2329;
    final static int STATUS_219 = 0x232a;
    final static int STATUS_220 = 0x232b;
    final static int STATUS_221 = 0x232c;
    final static int STATUS_222 = 0x232d;
    final static int STATUS_223 = 0x232e;
    final static int STATUS_224 = 0x232f;
    /**
     * Block based at 10000 (0x2710), contiguous through 10003.
     */
    final static int STATUS_225 = 0x2710;
    final static int STATUS_226 = 0x2711;
    final static int STATUS_227 = 0x2712;
    final static int STATUS_228 = 0x2713;
    /**
     * Block based at 11000 (0x2af8), contiguous through 11005.
     */
    final static int STATUS_229 = 0x2af8;
    final static int STATUS_230 = 0x2af9;
    final static int STATUS_231 = 0x2afa;
    final static int STATUS_232 = 0x2afb;
    final static int STATUS_233 = 0x2afc;
    final static int STATUS_234 = 0x2afd;
    /**
     * Block based at 12000 (0x2ee0), contiguous through 12008.
     */
    final static int STATUS_235 = 0x2ee0;
    final static int STATUS_236 = 0x2ee1;
    final static int STATUS_237 = 0x2ee2;
    final static int STATUS_238 = 0x2ee3;
    final static int STATUS_239 = 0x2ee4;
    final static int STATUS_240 = 0x2ee5;
    final static int STATUS_241 = 0x2ee6;
    final static int STATUS_242 = 0x2ee7;
    final static int STATUS_243 = 0x2ee8;
    /**
     * Block based at 13000 (0x32c8), contiguous through 13005.
     */
    final static int STATUS_244 = 0x32c8;
    final static int STATUS_245 = 0x32c9;
    final static int STATUS_246 = 0x32ca;
    final static int STATUS_247 = 0x32cb;
    final static int STATUS_248 = 0x32cc;
    final static int STATUS_249 = 0x32cd;
    /**
     * 0x332c is 13100, one hundred above the base of the block before it rather than continuing
     * its run.
     */
    final static int STATUS_250 = 0x332c;
    /**
     * 0x36b0 and 0x36b1 are 14000 and 14001, the whole of the 14000 block.
     */
    final static int STATUS_251 = 0x36b0;
    final static int STATUS_252 = 0x36b1;
    /**
     * 0x3a98 and 0x3a99 are 15000 and 15001, the whole of the 15000 block.
     */
    final static int STATUS_253 = 0x3a98;
    final static int STATUS_254 = 0x3a99;
    /**
     * 0x3ee4 is 16100, declared ahead of the 16000 block it lies above numerically, so the listing
     * is not sorted by value at this point.
     */
    final static int STATUS_255 = 0x3ee4;
    /**
     * Block based at 16000 (0x3e80), contiguous through 16010 (0x3e8a).
     */
    final static int STATUS_256 = 0x3e80;
    final static int STATUS_257 = 0x3e81;
    final static int STATUS_258 = 0x3e82;
    final static int STATUS_259 = 0x3e83;
    final static int STATUS_260 = 0x3e84;
    final static int STATUS_261 = 0x3e85;
    final static int STATUS_262 = 0x3e86;
    final static int STATUS_263 = 0x3e87;
    final static int STATUS_264 = 0x3e88;
    final static int STATUS_265 = 0x3e89;
    final static int STATUS_266 = 0x3e8a;
    /**
     * Block based at 17000 (0x4268). Its first nine codes, 17000 to 17008, are contiguous, after
     * which the values thin out into short runs.
     */
    final static int STATUS_267 = 0x4268;
    final static int STATUS_268 = 0x4269;
    final static int STATUS_269 = 0x426a;
    final static int STATUS_270 = 0x426b;
    final static int STATUS_271 = 0x426c;
    final static int STATUS_272 = 0x426d;
    final static int STATUS_273 = 0x426e;
    final static int STATUS_274 = 0x426f;
    final static int STATUS_275 = 0x4270;
    /**
     * 0x4272 is 17010, skipping 17009; 0x4273 is 17011 and the next, 0x4277, is 17015.
     */
    final static int STATUS_276 = 0x4272;
    final static int STATUS_277 = 0x4273;
    final static int STATUS_278 = 0x4277;
    /**
     * Four consecutive codes, 17020 to 17023 (0x427c to 0x427f).
     */
    final static int STATUS_279 = 0x427c;
    final static int STATUS_280 = 0x427d;
    final static int STATUS_281 = 0x427e;
    final static int STATUS_282 = 0x427f;
    /**
     * 0x4286 and 0x4287 are 17030 and 17031.
     */
    final static int STATUS_283 = 0x4286;
    final static int STATUS_284 = 0x4287;
    /**
     * Run of twenty codes, 17040 (0x4290) through 17059 (0x42a3), so STATUS_285 plus n is 17040
     * plus n for n from 0 to 19.
     */
    final static int STATUS_285 = 0x4290;
    final static int STATUS_286 = 0x4291;
    final static int STATUS_287 = 0x4292;
    final static int STATUS_288 = 0x4293;
    final static int STATUS_289 = 0x4294;
    final static int STATUS_290 = 0x4295;
    final static int STATUS_291 = 0x4296;
    final static int STATUS_292 = 0x4297;
    final static int STATUS_293 = 0x4298;
    final static int STATUS_294 = 0x4299;
    final static int STATUS_295 = 0x429a;
    final static int STATUS_296 = 0x429b;
    final static int STATUS_297 = 0x429c;
    final static int STATUS_298 = 0x429d;
    final static int STATUS_299 = 0x429e;
    final static int STATUS_300 = 0x429f;
    final static int STATUS_301 = 0x42a0;
    final static int STATUS_302 = 0x42a1;
    final static int STATUS_303 = 0x42a2;
    final static int STATUS_304 = 0x42a3;
    /**
     * 0x42cc is 17100 and 0x42d6 is 17110, ten apart with nothing in between.
     */
    final static int STATUS_305 = 0x42cc;
    final static int STATUS_306 = 0x42d6;
    /**
     * Three codes, 17200 to 17202 (0x4330 to 0x4332), the last of the 17000 block.
     */
    final static int STATUS_307 = 0x4330;
    final static int STATUS_308 = 0x4331;
    final static int STATUS_309 = 0x4332;
    /**
     * Block based at 18000 (0x4650), which like 17000 is split into runs at multiples of ten and
     * one hundred.
     */
    final static int STATUS_310 = 0x4650;
    final static int STATUS_311 = 0x4651;
    /**
     * Six codes, 18010 to 18015 (0x465a to 0x465f).
     */
    final static int STATUS_312 = 0x465a;
    final static int STATUS_313 = 0x465b;
    final static int STATUS_314 = 0x465c;
    final static int STATUS_315 = 0x465d;
    final static int STATUS_316 = 0x465e;
    final static int STATUS_317 = 0x465f;
    /**
     * Ten codes, 18100 to 18109 (0x46b4 to 0x46bd).
     */
    final static int STATUS_318 = 0x46b4;
    final static int STATUS_319 = 0x46b5;
    final static int STATUS_320 = 0x46b6;
    final static int STATUS_321 = 0x46b7;
    final static int STATUS_322 = 0x46b8;
    final static int STATUS_323 = 0x46b9;
    final static int STATUS_324 = 0x46ba;
    final static int STATUS_325 = 0x46bb;
    final static int STATUS_326 = 0x46bc;
    final static int STATUS_327 = 0x46bd;
    /**
     * Eight codes, 18200 to 18207 (0x4718 to 0x471f).
     */
    final static int STATUS_328 = 0x4718;
    final static int STATUS_329 = 0x4719;
    final static int STATUS_330 = 0x471a;
    final static int STATUS_331 = 0x471b;
    final static int STATUS_332 = 0x471c;
    final static int STATUS_333 = 0x471d;
    final static int STATUS_334 = 0x471e;
    final static int STATUS_335 = 0x471f;
    /**
     * Five codes, 18300 to 18304 (0x477c to 0x4780).
     */
    final static int STATUS_336 = 0x477c;
    final static int STATUS_337 = 0x477d;
    final static int STATUS_338 = 0x477e;
    final static int STATUS_339 = 0x477f;
    final static int STATUS_340 = 0x4780;
    /**
     * Four codes, 18311 to 18314 (0x4787 to 0x478a), leaving 18305 to 18310 unnamed.
     */
    final static int STATUS_341 = 0x4787;
    final static int STATUS_342 = 0x4788;
    final static int STATUS_343 = 0x4789;
    final static int STATUS_344 = 0x478a;
    /**
     * Eleven codes, 18400 to 18410 (0x47e0 to 0x47ea).
     */
    final static int STATUS_345 = 0x47e0;
    final static int STATUS_346 = 0x47e1;
    final static int STATUS_347 = 0x47e2;
    final static int STATUS_348 = 0x47e3;
    final static int STATUS_349 = 0x47e4;
    final static int STATUS_350 = 0x47e5;
    final static int STATUS_351 = 0x47e6;
    final static int STATUS_352 = 0x47e7;
    final static int STATUS_353 = 0x47e8;
    final static int STATUS_354 = 0x47e9;
    final static int STATUS_355 = 0x47ea;
    /**
     * Final run of twenty codes, 18500 (0x4844) through 18519 (0x4857); 0x4857 is the largest
     * value here, so any array or table sized from these codes must hold index 18519.
     */
    final static int STATUS_356 = 0x4844;
    final static int STATUS_357 = 0x4845;
    final static int STATUS_358 = 0x4846;
    final static int STATUS_359 = 0x4847;
    final static int STATUS_360 = 0x4848;
    final static int STATUS_361 = 0x4849;
    final static int STATUS_362 = 0x484a;
    final static int STATUS_363 = 0x484b;
    final static int STATUS_364 = 0x484c;
    final static int STATUS_365 = 0x484d;
    final static int STATUS_366 = 0x484e;
    final static int STATUS_367 = 0x484f;
    final static int STATUS_368 = 0x4850;
    final static int STATUS_369 = 0x4851;
    final static int STATUS_370 = 0x4852;
    final static int STATUS_371 = 0x4853;
    final static int STATUS_372 = 0x4854;
    final static int STATUS_373 = 0x4855;
    final static int STATUS_374 = 0x4856;
    final static int STATUS_375 = 0x4857;
}
