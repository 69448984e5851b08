       IDENTIFICATION DIVISION.
       PROGRAM-ID. VCEXIT.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  I       PIC 9.
       01  J       PIC 9.
       01  N       PIC 9.
       PROCEDURE DIVISION.
       MAIN SECTION.
       MAIN-PARA.
           MOVE 0 TO N.
           PERFORM UNTIL N > 8
               ADD 1 TO N
               IF N = 3
                   EXIT PERFORM
               END-IF
           END-PERFORM.
           DISPLAY "UNTIL " N.
           PERFORM VARYING I FROM 1 BY 1 UNTIL I > 4
               IF I = 2
                   EXIT PERFORM CYCLE
               END-IF
               DISPLAY "PASS " I
           END-PERFORM.
           PERFORM VARYING I FROM 1 BY 1 UNTIL I > 3
                   AFTER J FROM 1 BY 1 UNTIL J > 3
               IF J = 2
                   EXIT PERFORM CYCLE
               END-IF
               IF I = 2
                   EXIT PERFORM
               END-IF
               DISPLAY "PAIR " I J
           END-PERFORM.
           PERFORM SUB.
           DISPLAY "AFTER SUB".
           STOP RUN.
       SUB SECTION.
       SUB-1.
           DISPLAY "IN SUB".
           EXIT SECTION.
           DISPLAY "NOT SHOWN".
       SUB-2.
           DISPLAY "NOT SHOWN 2".
