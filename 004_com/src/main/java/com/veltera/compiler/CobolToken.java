package com.veltera.compiler;

/**
 * Token codes of the COBOL compiler. Codes below 256 are single characters by their character
 * code; reserved words take codes from 256 up in the alphabetical order of the words; codes from
 * 10000 up are token classes (literals, user words, the period, ...).
 */
public interface CobolToken {

    /** Line separator of the generated code. */
    public static final String eol = System.getProperty("line.separator", "\n");

    // token classes
    public static final int NONNUMERIC = 10001;
    /**
     * INTEGER has the same code 10002 as SWORD below, so a Java switch on token codes cannot have
     * case labels for both names.
     */
    public static final int INTEGER = 10002;
    /** '.' as a character: the sentence's period is token 10006, which Move leaves to its Block. */
    public static final int PERIOD = '.';
    /**
     * VARIABLE has the same code 10009 as SNAME below, so only one of the two can appear as a case
     * label in one switch.
     */
    public static final int VARIABLE = 10009;
    public static final int DECIMAL = 10017;

    // reserved words named by the parser
    public static final int TO = 786;
    /**
     * Every reserved word constant must equal the tokNum entry at that word's index in tokDesc:
     * CORR is at index 119, and tokNum[119] is 376.
     */
    public static final int CORR = 376;
    /**
     * CORR and CORRESPONDING keep separate codes, 376 and 377, so wherever either word may appear,
     * both codes have to be tested.
     */
    public static final int CORRESPONDING = 377;
    /**
     * WITH and SWITH are both 826, just as ON and SON are both 602; each pair is one token under
     * two names, and only one of the names can label a switch case.
     */
    public static final int WITH = 826;
    public static final int NOT = 587;
    public static final int ON = 602;
    /**
     * SNAME and SWORD are token class codes (VARIABLE and INTEGER), not reserved word codes,
     * although they sit in this group.
     */
    public static final int SNAME = 10009;
    public static final int SWORD = 10002;
    public static final int SIS = 537;
    /**
     * SKEY 542 is KEY at index 285, and SIS 537 is IS at index 280; both come after the skipped
     * code, so each is 257 plus the index.
     */
    public static final int SKEY = 542;
    public static final int SWITH = 826;
    public static final int SDUPLICATES = 409;
    public static final int SSEQUENCE = 704;
    public static final int SINPUT = 526;
    public static final int SUSING = 815;
    public static final int SON = 602;
    public static final int SDESCENDING = 397;
    /**
     * ASCENDING at index 25 and AREA at index 22 come before the skipped code, so their codes are
     * 256 plus the index: 281 and 278.
     */
    public static final int SASCENDING = 281;
    public static final int SAREA = 278;
    public static final int SIN = 518;
    public static final int SORDER = 607;
    public static final int SOUTPUT = 612;
    public static final int SGIVING = 498;
    public static final int SPROCEDURE = 640;
    /**
     * THROUGH and THRU keep separate codes, 780 and 781, so a parser that accepts either has to
     * test both.
     */
    public static final int STHROUGH = 780;
    public static final int STHRU = 781;

    /** The reserved words; tokNum holds the code of the word at the same index. */
    public static final String[] tokDesc = {
        "ACCEPT", "ACCESS", "ADD", "ADDRESS", "ADVANCING", "AFTER",
        "ALL", "ALLOCATE", "ALLOWING", "ALPHABET", "ALPHABETIC", "ALPHABETIC-LOWER",
        "ALPHABETIC-UPPER", "ALPHANUMERIC", "ALPHANUMERIC-EDITED", "ALSO", "ALTER", "ALTERNATE",
        "AND", "ANY", "APPLY", "ARE", "AREA", "AREAS",
        "AS", "ASCENDING", "ASSIGN", "AT", "AUTHOR", "AUTO",
        "AUTO-MINIMIZE", "AUTO-RESIZE", "AUTO-SKIP", "AUTOMATIC", "AUTOTERMINATE", "BACKGROUND-COLOR",
        "BACKGROUND-COLOUR", "BACKGROUND-HIGH", "BACKGROUND-LOW", "BACKGROUND-STANDARD", "BACKWARD", "BEEP",
        "BEFORE", "BELL", "BINARY", "BIND", "BLANK", "BLINK",
        "BLINKING", "BLOCK", "BOLD", "BOTTOM", "BOX", "BOXED",
        "BY", "CALL", "CANCEL", "CATCH", "CBL", "CCOL",
        "CELL", "CELLS", "CENTER", "CENTURY-DATE", "CENTURY-DAY", "CHAIN",
        "CHAINING", "CHARACTER", "CHARACTERS", "CLASS", "CLASS-CONTROL", "CLASS-ID",
        "CLIENT", "CLINE", "CLINES", "CLOCK-UNITS", "CLOSE", "COL",
        "COLLATING", "COLOR", "COLOUR", "COLUMN", "COMMA", "COMMAND-LINE",
        "COMMIT", "COMMON", "COMP", "COMP-1", "COMP-2", "COMP-3",
        "COMP-4", "COMP-5", "COMP-6", "COMP-N", "COMP-X", "COMPRESSION",
        "COMPUTATIONAL", "COMPUTATIONAL-1", "COMPUTATIONAL-2", "COMPUTATIONAL-3", "COMPUTATIONAL-4", "COMPUTATIONAL-5",
        "COMPUTATIONAL-6", "COMPUTATIONAL-N", "COMPUTATIONAL-X", "COMPUTE", "CONFIGURATION", "CONSOLE",
        "CONSTANT", "CONTAINS", "CONTENT", "CONTINUE", "CONTROL", "CONTROLS",
        "CONTROLS-UNCROPPED", "CONVERSION", "CONVERT", "CONVERTING", "COPY", "CORR",
        "CORRESPONDING", "COUNT", "CRT", "CSIZE", "CURRENCY", "CURSOR",
        "CYCLE", "DATA", "DATE", "DATE-COMPILED", "DATE-WRITTEN", "DAY",
        "DAY-OF-WEEK", "DECIMAL-POINT", "DECLARATIVES", "DEFAULT", "DELETE", "DELIMITED",
        "DELIMITER", "DEPENDING", "DESCENDING", "DESTROY", "DESTINATION", "DETAIL",
        "DISABLE", "DISC", "DISK", "DISPLAY", "DIVIDE", "DIVISION",
        "DOUBLE", "DOWN", "DUPLICATES", "DYNAMIC", "ECHO", "EJECT",
        "ELSE", "EMI", "EMPTY-CHECK", "ENABLE", "ENCRYPTION", "END",
        "END-ACCEPT", "END-ADD", "END-CALL", "END-CHAIN", "END-COMPUTE", "END-DELETE",
        "END-DISPLAY", "END-DIVIDE", "END-EVALUATE", "END-EXEC", "END-IF", "END-INVOKE",
        "END-MODIFY", "END-MOVE", "END-MULTIPLY", "END-OF-PAGE", "END-PERFORM", "END-READ",
        "END-RECEIVE", "END-RETURN", "END-REWRITE", "END-SEARCH", "END-START", "END-STRING",
        "END-SUBTRACT", "END-SYNCHRONIZED", "END-TRY", "END-UNSTRING", "END-WAIT", "END-WRITE",
        "END-XML", "ENTER", "ENTRY", "ENVIRONMENT", "EOL", "EOP",
        "EOS", "EQUAL", "EQUALS", "ERASE", "ERROR", "ESCAPE",
        "EVALUATE", "EVENT", "EVERY", "EXAMINE", "EXCEEDS", "EXCEPTION",
        "EXCLUSIVE", "EXEC", "EXIT", "EXTEND", "EXTERNAL", "FACTORY",
        "FALSE", "FD", "FILE", "FILE-CONTROL", "FILE-ID", "FILE-PREFIX",
        "FILLER", "FINAL", "FINALLY", "FIRST", "FIXED", "FLOATING",
        "FONT", "FOOTING", "FOR", "FOREGROUND-COLOR", "FOREGROUND-COLOUR", "FORMAT",
        "FROM", "FULL", "FUNCTION-ID", "GENERATE", "GLOBAL", "GO",
        "GOBACK", "GIVING", "GRAPHICAL", "GREATER", "GRID", "HANDLE",
        "HEADING", "HEIGHT", "HELP-ID", "HIGH", "HIGHLIGHT", "HIGH-VALUE",
        "HIGH-VALUES", "I-O", "I-O-CONTROL", "ICON", "ID", "IDENTIFICATION",
        "IDENTIFIED", "IF", "IMPLEMENTS", "IN", "INDEPENDENT", "INDEX",
        "INDEXED", "INHERITS", "INITIAL", "INITIALIZE", "INITIATE", "INPUT",
        "INPUT-OUTPUT", "INQUIRE", "INSPECT", "INSTALLATION", "INSTANCE", "INTERFACE",
        "INTERFACE-ID", "INTO", "INVALID", "INVOKE", "IS", "JUST",
        "JUSTIFIED", "KEEP", "KEPT", "KEY", "KEYBOARD", "LABEL",
        "LAST", "LAYOUT", "LEADING", "LEFT", "LENGTH", "LENGTH-CHECK",
        "LESS", "LIMIT", "LIMITS", "LINAGE", "LINE", "LINES",
        "LINK", "LINKAGE", "LOCK", "LOCK-HOLDING", "LOCKS", "LOW",
        "LOWER", "LOWLIGHT", "LOW-VALUE", "LOW-VALUES", "MANUAL", "MASS-UPDATE",
        "MENU", "MERGE", "MESSAGE", "MESSAGES", "METHOD", "METHOD-ID",
        "MODAL", "MODE", "MODELESS", "MODIFY", "MOVE", "MOVEABLE",
        "MULTIPLY", "NATIONAL", "NEGATIVE", "NEXT", "NO", "NO-ECHO",
        "NOT", "NOTE", "NULL", "NULLS", "NUMBER", "NUMERIC",
        "NUMERIC-EDITED", "NUMERIC-FILL", "OBJECT", "OBJECT-COMPUTER", "OCCURS", "OF",
        "OFF", "OK", "OMITTED", "ON", "ONLY", "OPEN",
        "OPTIONAL", "OR", "ORDER", "ORGANIZATION", "OTHER", "OTHERS",
        "OTHERWISE", "OUTPUT", "OVERFLOW", "OVERLAPPED", "OVERRIDE", "PACKED-DECIMAL",
        "PADDING", "PAGE", "PARAGRAPH", "PARSE", "PERFORM", "PIC",
        "PICTURE", "PIXEL", "PIXELS", "PLUS", "POINTER", "POP-UP",
        "POS", "POSITION", "POSITIVE", "PREVIOUS", "PRINT", "PRINTER",
        "PRINTER-1", "PRINTING", "PRIORITY", "PRIVATE", "PROCEED", "PROCEDURE",
        "PROCESS", "PROGRAM", "PROGRAM-ID", "PROGRAM-POINTER", "PROMPT", "PROPERTY",
        "PROTECTED", "PUBLIC", "QUOTE", "QUOTES", "RAISE", "RAISING",
        "RANDOM", "RD", "READ", "READY", "READERS", "RECEIVE",
        "RECORD", "RECORDING", "RECORDS", "REDEFINES", "REEL", "REFERENCE",
        "RELATIVE", "RELEASE", "REMAINDER", "REMARKS", "RENAMES", "REPLACE",
        "REPLACING", "REPORT", "REPORTS", "REPOSITORY", "REQUIRED", "RESERVE",
        "RESET", "RESIDENT", "RESIZABLE", "RESUME", "RETURN", "RETURNING",
        "REVERSE", "REVERSE-VIDEO", "REVERSED", "REWIND", "REWRITE", "RIGHT",
        "ROLLBACK", "ROUNDED", "RUN", "SAME", "SCREEN", "SCROLL",
        "SD", "SEARCH", "SECTION", "SECURE", "SECURITY", "SELECT",
        "SEND", "SENTENCE", "SEPARATE", "SEQUENCE", "SEQUENTIAL", "SERVICE",
        "SET", "SHADOW", "SHADING", "SHARING", "SHOW", "SIGN",
        "SIGNED", "SIGNED-INT", "SIGNED-SHORT", "SIZE", "SKIP1", "SKIP2",
        "SKIP3", "SORT", "SORT-MERGE", "SOURCE", "SOURCE-COMPUTER", "SPACE",
        "SPACES", "SPECIAL-NAMES", "STANDARD", "STANDARD-1", "START", "STATUS",
        "STOP", "STRING", "STYLE", "SUBTRACT", "SUBWINDOW", "SUPPRESS",
        "SWITCH", "SWITCH-0", "SWITCH-1", "SWITCH-2", "SWITCH-3", "SWITCH-4",
        "SWITCH-5", "SWITCH-6", "SWITCH-7", "SWITCH-8", "SWITCH-9", "SWITCH-10",
        "SWITCH-11", "SWITCH-12", "SWITCH-13", "SWITCH-14", "SWITCH-15", "SWITCH-16",
        "SWITCH-17", "SWITCH-18", "SWITCH-19", "SWITCH-20", "SWITCH-21", "SWITCH-22",
        "SWITCH-23", "SWITCH-24", "SWITCH-25", "SWITCH-26", "SYMBOLIC", "SYNC",
        "SYNCHRONIZED", "SYSTEM", "SYSTEM-INFO", "TAB", "TABLE", "TALLYING",
        "TERMINAL-INFO", "TERMINATE", "TEST", "THAN", "THEN", "THREAD",
        "THREADS", "THROUGH", "THRU", "TIME", "TIMES", "TITLE",
        "TITLE-BAR", "TO", "TOOL-BAR", "TOP", "TRAILING", "TRANSACTION",
        "TRANSFORM", "TRY", "TRUE", "TYPE", "UNDERLINE", "UNDERLINED",
        "UNEQUAL", "UNIT", "UNLOCK", "UNLOCKED", "UNSIGNED", "UNSORTED",
        "UNSTRING", "UNTIL", "UP", "UPDATE", "UPDATERS", "UPON",
        "UPPER", "USAGE", "USE", "USER-COLORS", "USER-GRAY", "USER-WHITE",
        "USING", "VALUE", "VALUES", "VARBINARY", "VARCHAR", "VARYING",
        "VISIBLE", "WAIT", "WHEN", "WIDTH", "WINDOW", "WITH",
        "WORKING-STORAGE", "WRAP", "WRITE", "WRITERS", "XML", "YIELD",
        "YYYYDDD", "YYYYMMDD", "ZERO", "ZERO-FILL", "ZEROES", "ZEROS",
    };

    /**
     * Codes run 256 plus the index up to COMPUTATIONAL-X (index 104, code 360); 361 is not used,
     * so from COMPUTE on a code is 257 plus the index (COMPUTE is index 105 and code 362).
     * tokDesc, tokNum and isStat each have 582 entries and share indexes, so tokDesc[105] is
     * COMPUTE, tokNum[105] is 362 and isStat[105] is true. Adding a word means inserting a code
     * and a flag at the same index in the other two arrays, and the named constants above must
     * still match the tokNum entries.
     */
    public static final int[] tokNum = {
        256, 257, 258, 259, 260, 261, 262, 263, 264, 265,
        266, 267, 268, 269, 270, 271, 272, 273, 274, 275,
        276, 277, 278, 279, 280, 281, 282, 283, 284, 285,
        286, 287, 288, 289, 290, 291, 292, 293, 294, 295,
        296, 297, 298, 299, 300, 301, 302, 303, 304, 305,
        306, 307, 308, 309, 310, 311, 312, 313, 314, 315,
        316, 317, 318, 319, 320, 321, 322, 323, 324, 325,
        326, 327, 328, 329, 330, 331, 332, 333, 334, 335,
        336, 337, 338, 339, 340, 341, 342, 343, 344, 345,
        346, 347, 348, 349, 350, 351, 352, 353, 354, 355,
        356, 357, 358, 359, 360, 362, 363, 364, 365, 366,
        367, 368, 369, 370, 371, 372, 373, 374, 375, 376,
        377, 378, 379, 380, 381, 382, 383, 384, 385, 386,
        387, 388, 389, 390, 391, 392, 393, 394, 395, 396,
        397, 398, 399, 400, 401, 402, 403, 404, 405, 406,
        407, 408, 409, 410, 411, 412, 413, 414, 415, 416,
        417, 418, 419, 420, 421, 422, 423, 424, 425, 426,
        427, 428, 429, 430, 431, 432, 433, 434, 435, 436,
        437, 438, 439, 440, 441, 442, 443, 444, 445, 446,
        447, 448, 449, 450, 451, 452, 453, 454, 455, 456,
        457, 458, 459, 460, 461, 462, 463, 464, 465, 466,
        467, 468, 469, 470, 471, 472, 473, 474, 475, 476,
        477, 478, 479, 480, 481, 482, 483, 484, 485, 486,
        487, 488, 489, 490, 491, 492, 493, 494, 495, 496,
        497, 498, 499, 500, 501, 502, 503, 504, 505, 506,
        507, 508, 509, 510, 511, 512, 513, 514, 515, 516,
        517, 518, 519, 520, 521, 522, 523, 524, 525, 526,
        527, 528, 529, 530, 531, 532, 533, 534, 535, 536,
        537, 538, 539, 540, 541, 542, 543, 544, 545, 546,
        547, 548, 549, 550, 551, 552, 553, 554, 555, 556,
        557, 558, 559, 560, 561, 562, 563, 564, 565, 566,
        567, 568, 569, 570, 571, 572, 573, 574, 575, 576,
        577, 578, 579, 580, 581, 582, 583, 584, 585, 586,
        587, 588, 589, 590, 591, 592, 593, 594, 595, 596,
        597, 598, 599, 600, 601, 602, 603, 604, 605, 606,
        607, 608, 609, 610, 611, 612, 613, 614, 615, 616,
        617, 618, 619, 620, 621, 622, 623, 624, 625, 626,
        627, 628, 629, 630, 631, 632, 633, 634, 635, 636,
        637, 638, 639, 640, 641, 642, 643, 644, 645, 646,
        647, 648, 649, 650, 651, 652, 653, 654, 655, 656,
        657, 658, 659, 660, 661, 662, 663, 664, 665, 666,
        667, 668, 669, 670, 671, 672, 673, 674, 675, 676,
        677, 678, 679, 680, 681, 682, 683, 684, 685, 686,
        687, 688, 689, 690, 691, 692, 693, 694, 695, 696,
        697, 698, 699, 700, 701, 702, 703, 704, 705, 706,
        707, 708, 709, 710, 711, 712, 713, 714, 715, 716,
        717, 718, 719, 720, 721, 722, 723, 724, 725, 726,
        727, 728, 729, 730, 731, 732, 733, 734, 735, 736,
        737, 738, 739, 740, 741, 742, 743, 744, 745, 746,
        747, 748, 749, 750, 751, 752, 753, 754, 755, 756,
        757, 758, 759, 760, 761, 762, 763, 764, 765, 766,
        767, 768, 769, 770, 771, 772, 773, 774, 775, 776,
        777, 778, 779, 780, 781, 782, 783, 784, 785, 786,
        787, 788, 789, 790, 791, 792, 793, 794, 795, 796,
        797, 798, 799, 800, 801, 802, 803, 804, 805, 806,
        807, 808, 809, 810, 811, 812, 813, 814, 815, 816,
        817, 818, 819, 820, 821, 822, 823, 824, 825, 826,
        827, 828, 829, 830, 831, 832, 833, 834, 835, 836,
        837, 838,
    };

    /** true where the word at the same index starts a statement. */
    public static final boolean[] isStat = {
        true, false, true, false, false, false, false, false, false, false,
        false, false, false, false, false, false, true, false, false, false,
        false, false, false, false, false, false, false, false, false, false,
        false, false, false, false, false, false, false, false, false, false,
        false, false, false, false, false, false, false, false, false, false,
        false, false, false, false, false, true, true, false, false, false,
        false, false, false, false, false, true, false, false, false, false,
        false, false, false, false, false, false, true, false, false, false,
        false, false, false, false, true, false, false, false, false, false,
        false, false, false, false, false, false, false, false, false, false,
        false, false, false, false, false, true, false, false, false, false,
        false, true, false, false, false, false, false, false, false, false,
        false, false, false, false, false, false, false, false, false, false,
        false, false, false, false, false, false, true, false, false, false,
        false, true, false, false, false, false, false, true, true, false,
        false, false, false, false, false, false, false, false, false, false,
        false, false, false, false, false, false, false, false, false, false,
        false, false, false, false, false, false, false, false, false, false,
        false, false, false, false, false, false, false, false, false, false,
        false, false, false, false, true, false, false, false, false, false,
        false, false, false, false, true, false, false, true, false, false,
        false, true, true, false, false, false, false, false, false, false,
        false, false, false, false, false, false, false, false, false, false,
        false, false, false, false, false, false, false, true, false, true,
        true, false, false, false, false, false, false, false, false, false,
        false, false, false, false, false, false, false, false, false, true,
        false, false, false, false, false, false, false, true, false, false,
        false, true, true, false, false, false, false, false, false, true,
        false, false, false, false, false, false, false, false, false, false,
        false, false, false, false, false, false, false, false, false, false,
        false, false, false, false, false, false, false, false, false, false,
        false, false, false, true, false, false, false, false, false, false,
        false, true, true, false, true, false, false, false, false, false,
        false, true, false, false, false, false, false, false, false, false,
        false, false, false, false, false, false, false, true, false, false,
        false, false, false, false, false, false, false, false, false, false,
        false, false, false, false, true, false, false, false, false, false,
        false, false, false, false, false, false, false, false, false, false,
        false, false, false, false, false, false, false, false, false, false,
        false, false, false, false, true, false, false, false, true, false,
        false, true, false, false, false, false, false, false, false, true,
        false, false, false, false, false, false, false, false, false, false,
        false, false, false, false, true, false, false, false, false, false,
        true, false, true, false, false, false, false, false, false, true,
        false, false, false, false, true, false, false, false, false, true,
        true, false, false, false, false, false, false, false, false, false,
        false, false, false, true, false, false, false, false, false, false,
        false, false, true, false, true, true, false, true, false, true,
        false, false, false, false, false, false, false, false, false, false,
        false, false, false, false, false, false, false, false, false, false,
        false, false, false, false, false, false, false, false, false, false,
        true, false, false, false, false, false, false, true, false, false,
        false, false, false, false, false, false, false, false, false, false,
        false, false, false, false, true, true, false, false, false, false,
        false, false, true, false, false, false, true, false, false, false,
        false, false, false, false, false, false, false, false, false, false,
        false, false, false, false, false, true, false, false, false, false,
        false, false, true, false, true, true, false, false, false, false,
        false, false,
    };
}
