       01  P-FLAG         PIC X.
