       IDENTIFICATION DIVISION.
       PROGRAM-ID. VCADDOR.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  A        PIC 9(4) VALUE 5.
       01  B        PIC 9(4) VALUE 100.
       01  C        PIC 9(4) VALUE 200.
       01  X        PIC 9 VALUE 1.
       01  Y        PIC 9 VALUE 2.
       01  Z        PIC 9 VALUE 3.
       PROCEDURE DIVISION.
       MAIN-PARA.
      * the sum of the operands before TO is taken once, before A changes
           ADD A TO A B C.
           DISPLAY "ADD " A " " B " " C.
      * AND binds tighter than OR after a parenthesised condition too
           IF X = 1 OR (Y = 9 OR Y = 8) AND Z = 9
               DISPLAY "OR TRUE"
           ELSE
               DISPLAY "OR FALSE"
           END-IF.
           GOBACK.
